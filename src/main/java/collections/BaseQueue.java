package collections;

import android.util.LruCache;

public class BaseQueue extends LruCache<Object, Object> {
    public BaseQueue(int maxSize) {
        super(maxSize);
    }
}
