package com.dorvatix.services.filtering;

import com.dorvatix.base.BeanWithAutowire;

/**
 * Base of the filters that ReflectionService loads by name from this package. Every subclass must
 * keep a public (Integer) constructor; the base constructor autowires its {@code @Autowired}
 * fields for that thread id.
 */
public abstract class BaseFilter extends BeanWithAutowire {

    public BaseFilter(Integer threadId) {
        super(threadId);
    }
}
