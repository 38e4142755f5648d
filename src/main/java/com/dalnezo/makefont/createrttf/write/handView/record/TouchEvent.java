/*
 * Pooled holder for a non-point touch event, filled by TouchRecorder.addEvent with its time,
 * action code and size.
 */
package com.dalnezo.makefont.createrttf.write.handView.record;

import com.dalnezo.makefont.createrttf.write.handView.PooledObject;

public class TouchEvent extends PooledObject {
	long time;
	int code;
	float size;

}
