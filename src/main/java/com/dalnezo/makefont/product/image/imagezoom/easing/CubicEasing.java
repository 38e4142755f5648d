/*
 * Cubic easing curves that map elapsed time t over duration d to a value starting at b and
 * changing by c; easeInOut splits the curve into two halves.
 */
package com.dalnezo.makefont.product.image.imagezoom.easing;

/**
 * 3阶缓动算法类
 */
public class CubicEasing implements EasingFunction {

	@Override
	public double easeOut(double t, double b, double c, double d) {
		return c * ((t = t / d - 1) * t * t + 1) + b;
	}

	@Override
	public double easeInOut(double t, double b, double c, double d) {
		double result;
		if ((t /= d / 2) < 1)
			result = c / 2.0 * t * t * t;
		else
			result = c / 2.0 * ((t -= 2) * t * t + 2);

		return result + b;
	}

}
