package com.dalnezo.makefont.product.image.imagezoom.easing;

/**
 * 缓动函数接口
 */
public interface EasingFunction {
	/**
	 * 减速缓动
	 * 
	 * @param t 已经过去的时间
	 * @param b 起始值
	 * @param c 变化量
	 * @param d 持续时间
	 * @return double 当前值
	 */
	public double easeOut(double t, double b, double c, double d);

	/**
	 * 先加速后减速缓动
	 * 
	 * @param t 已经过去的时间
	 * @param b 起始值
	 * @param c 变化量
	 * @param d 持续时间
	 * @return double 当前值
	 */
	public double easeInOut(double t, double b, double c, double d);
}
