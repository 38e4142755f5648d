/*
 * Fixed ring of reusable objects, handed out in turn by next and marked available again by
 * release; setInUse(true) marks an item as free to hand out.
 */
package com.dalnezo.makefont.createrttf.write.handView;

import android.util.Log;

import java.util.ArrayList;

/**
 * 对象池
 */
public abstract class ObjectPool<T extends PooledObject> {
    private final ArrayList<T> items;
    private int cursor;

    public ObjectPool(int poolSize) {
        items = new ArrayList<T>(poolSize);
        for (int i = 0; i < poolSize; i++) {
            T item = create();
            item.setInUse(true);
            items.add(item);
        }
    }

    abstract protected T create();

    public T next() {
        // The cursor advances before reading, so with ten items the first call returns index 1 and
        // index 9 wraps to 0.
        cursor = cursor < items.size() - 1 ? cursor + 1 : 0;
        T item = items.get(cursor);
        if (item.isInUse()) {
            item.setInUse(false);
            return item;
        }

        // 如果取对象的频率太频繁了，holder都被用完了，且引用还没释放，才可能出现这个问题，
        // 此时就只能直接返回新的对象了，虽然这个对象用完也不会释放，但至少不会覆盖原来正在被使用的对象
        Log.e("FZ_ObjectHolder", "create new Object, the current thread has done too many things, or the holderSize is too small");
        // The new object is not added to the ring, so next never hands it out again.
        return create();
    }

    public void release(T item) {
        item.setInUse(true);
    }
}
