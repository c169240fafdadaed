/*
 * Creates objects from a class name at runtime. An integration or filter name becomes a fully
 * qualified class in a fixed package and is loaded with Class.forName. It is then built through
 * its public constructor that takes one Integer, the thread id. Each loading, lookup or
 * construction failure reaches the caller as one of the declared reflective exceptions.
 */
package com.dorvatix.base;

import com.dorvatix.services.filtering.BaseFilter;
import com.dorvatix.services.integrations.IntegrationBase;

import java.lang.reflect.InvocationTargetException;

/**
 * Service for reflection methods
 *
 */
public class ReflectionService {

    private static final String INTEGRATIONS_PACKAGE = "com.dorvatix.services.integrations.";
    public static final String FILTER_PACKAGE = "com.dorvatix.services.filtering.";

    public IntegrationBase getIntegrationBase(String type, int threadId) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException,
            InvocationTargetException {
        // The type must be a simple class name inside the integrations package. A loaded class
        // that is not an IntegrationBase fails with ClassCastException, which is not among the
        // declared exceptions.
        return (IntegrationBase) getNewInstance(INTEGRATIONS_PACKAGE + type, threadId);
    }

    public BaseFilter getFilter(String filterName, boolean usePrefix, int threadId) throws ClassNotFoundException,
            InstantiationException, IllegalAccessException, NoSuchMethodException, IllegalArgumentException,
            InvocationTargetException {
        // With usePrefix, name Foo loads com.dorvatix.services.filtering.FooFilter; without
        // it, exactly Foo.
        return (BaseFilter) getNewInstance(FILTER_PACKAGE + filterName + (usePrefix ? "Filter" : ""), threadId);
    }

    public BaseFilter getFilter(String filterName, int threadId) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        // This shorthand always appends the Filter suffix.
        return getFilter(filterName, true, threadId);
    }

    private Object getNewInstance(String className, int threadId) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException {
        Class clazz = Class.forName(className);
        // The int thread id is boxed to Integer to match the constructor looked up. A class
        // without a public Integer constructor raises NoSuchMethodException.
        return clazz.getConstructor(Integer.class).newInstance(threadId);
    }
}
