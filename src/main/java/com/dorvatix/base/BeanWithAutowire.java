/*
 * Base for beans whose annotated fields ReflectionUtils fills during construction, using the
 * bean's thread id.
 */
package com.dorvatix.base;

import com.dorvatix.reflection.ReflectionUtils;

/**
 * Allows to bean to get wired fields implemented
 *
 */
public abstract class BeanWithAutowire {

    int threadId;

    public BeanWithAutowire(Integer threadId) {
        // A null or negative id skips wiring and leaves threadId at 0.
        if (threadId != null && threadId >= 0) {
            this.threadId = threadId;
            ReflectionUtils.autowireFields(this, threadId);
        }
    }

    public int getThreadId() {
        return threadId;
    }
}
