/*
 * Records touch input for one character through a background HandlerThread. addPoint and addEvent
 * fill pooled objects and post them as messages with what 0 and 1, and startWord and stopWord post
 * 3 and 4. submitWord writes unicode and brush settings into the shared ModelWordRecord,
 * serializes it to JSON on the calling thread, and posts the string with what 2 and the font and
 * unicode ids. quit stops the thread, after which submitWord returns without posting.
 */
package com.dalnezo.makefont.createrttf.write.handView.record;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.dalnezo.makefont.createrttf.write.handView.ObjectPool;
import com.dalnezo.makefont.createrttf.write.handView.StrokePoint;

import java.util.ArrayList;
import java.util.List;

public class TouchRecorder {

	private final Gson gson;
	private final ModelWordRecord wordRecord;
	private final HandlerThread thread;
	private final RecordHandler handler;
	private final ObjectPool<StrokePoint> pointPool;
	private final ObjectPool<TouchEvent> eventPool;

	public TouchRecorder() {

		List<Float> xs = new ArrayList<>(40);
		List<Float> ys = new ArrayList<>(40);
		List<Float> pressures = new ArrayList<>(40);
		List<Integer> times = new ArrayList<>(40);

		gson = new Gson();
		// The thread is started before getLooper, which hands back a looper only for a running
		// thread.
		thread = new HandlerThread("Thread_TouchRecorder");
		thread.start();
		handler = new RecordHandler(thread.getLooper()) {

			@Override
			public void handleMessage(Message msg) {

			}
		};
		// Points and events come from pools through next() instead of being allocated for each
		// touch.
		pointPool = new ObjectPool<StrokePoint>(10) {

			@Override
			protected StrokePoint create() {
				return new StrokePoint();
			}
		};
		eventPool = new ObjectPool<TouchEvent>(10) {
			@Override
			protected TouchEvent create() {
				return new TouchEvent();
			}
		};
		// One record is shared by every word this recorder submits; its lines list starts empty.
		wordRecord = new ModelWordRecord();
		wordRecord.lines = new ArrayList<>();
	}

	public void startWord() {
		handler.sendEmptyMessage(3);
	}

	public void setCanvasSize(int canvasSize) {
		this.wordRecord.canvasSize = canvasSize;

	}

	public void addPoint(float posX, float posY, float pressure, int action,
			long uptimeMills) {
		if (wordRecord == null) {
			return;
		}

		StrokePoint point = pointPool.next();
		point.posX = posX;
		point.posY = posY;
		point.pressure = pressure;
		point.action = action;
		point.timestamp = uptimeMills;
		// obtainMessage takes a recycled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.obj = point;
		handler.sendMessage(msg);
	}

	public void quit() {
		try {
			// HandlerThread.quit ends the looper and drops messages still waiting in the queue.
			thread.quit();
		} catch (Exception e) {
		}

	}

	public void addEvent(int action, float distance, long uptimeMills) {
		TouchEvent event = eventPool.next();
		event.code = action;
		event.size = distance;
		event.time = uptimeMills;
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = event;
		handler.sendMessage(msg);
	}

	public void setEnabled(boolean enabled) {
	}

	public void submitWord(int fontMakeId, int unicode, int brushFontType,
			float brushFontSize) {
		if (wordRecord == null) {
			return;
		}
		// Once quit has run, the thread is no longer alive, so the word is dropped instead of
		// being posted to a stopped looper.
		if (!thread.isAlive()) {
			return;
		}
		wordRecord.unicode = unicode;
		wordRecord.bt = brushFontType;
		wordRecord.bs = brushFontSize;
		// Serializing here captures the record as it is now, and only the finished string crosses
		// to the handler thread.
		String result = gson.toJson(wordRecord);
		Message msg = handler.obtainMessage();
		msg.obj = result;
		// arg1 and arg2 carry the font id and code point alongside the JSON so the message holds
		// everything needed to name the file.
		msg.arg1 = fontMakeId;
		msg.arg2 = unicode;
		msg.what = 2;
		handler.sendMessage(msg);
	}

	public void stopWord() {
		handler.sendEmptyMessage(4);
	}

	private class RecordHandler extends Handler {

		public RecordHandler(Looper looper) {
			super(looper);
		}

	}

}
