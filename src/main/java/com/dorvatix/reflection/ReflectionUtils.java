/*
 * Reflection helpers that write fields regardless of access modifiers, read properties through
 * public getters, and fill fields marked with Autowired. autowireFields drives the rest: it
 * collects the declared fields of the target's class and its superclasses, builds a value for each
 * annotated one from GenericDAOFactory or a service constructor according to the annotation type,
 * and writes it with setField. Reflection failures become BaseException, except in autowireFields,
 * which logs them and moves on.
 */
package com.dorvatix.reflection;

import com.dorvatix.annotations.Autowired;
import com.dorvatix.dao.GenericDAOFactory;
import com.dorvatix.enums.AutowiredType;
import com.dorvatix.exceptions.BaseException;
import com.dorvatix.logging.DILogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionUtils {
	private static final DILogger LOG = new DILogger(ReflectionUtils.class.getName());
    private ReflectionUtils() {
    }

    /**
     * Looks only among fields declared directly on classWithField, so an inherited field raises
     * NoSuchFieldException wrapped in BaseException.
     */
    public static void setField(Class<?> classWithField, Object instance, String fieldName, Object fieldValue) throws BaseException {
        try {
            Field field = classWithField.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, fieldValue);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new BaseException(e);
        }
    }

    public static void setField(Class<?> classWithField, Object instance, Field field, Object fieldValue) throws BaseException {
        try {
            field.setAccessible(true);
            field.set(instance, fieldValue);
        } catch (IllegalAccessException e) {
            throw new BaseException(e);
        }
    }
    
    public static void setFieldValueOnParents(Object object, String fieldName, Object fieldValue) throws BaseException {
    	Class<?> classToSetFieldOn = object.getClass();
    	Field field = null;
    	// Climbs superclasses until the name is found, so the most derived declaration wins when a
    	// subclass shadows a parent field; stops before Object.
    	while (!classToSetFieldOn.equals(Object.class)){
    		try {
    			field = classToSetFieldOn.getDeclaredField(fieldName);
    			break;
    		} catch (NoSuchFieldException ignored) {
    			classToSetFieldOn = classToSetFieldOn.getSuperclass();
    		}
    	}
        if (field == null) {
        	throw new BaseException(new Exception("No field " + fieldName + " found on class " + object.getClass().getName() + "!"));
        }
        field.setAccessible(true);
        try {
			field.set(object, fieldValue);
		} catch (IllegalAccessException e) {
			throw new BaseException(e);
		}
    }

    /**
     * Matches the first public getter whose name is get plus the field name, compared
     * case-insensitively; for example field id matches getId or getID. Returns null when none
     * matches.
     */
    public static Object getValue(Class<?> classWithField, Object instance, String field) throws BaseException {
        Method methods[] = classWithField.getMethods();

        for (Method method : methods) {
            if (method.getName().startsWith("get") &&
                    method.getName().length() == (field.length() + 3) &&
                    method.getName().toLowerCase().endsWith(field.toLowerCase())
                    ) {
                try {
                    return method.invoke(instance);
                } catch (Exception e) {
                    throw new BaseException(e);
                }
            }
        }

        return null;
    }
    
    /**
     * Includes private and static fields of every class in the hierarchy, subclass fields first;
     * shadowed names appear more than once.
     */
    public static List<Field> getFields(Class<?> outputClass) {
    	List<Field> fields = new ArrayList<Field>();
    	while (outputClass != null) {
    		fields.addAll(Arrays.asList(outputClass.getDeclaredFields()));
    		outputClass = outputClass.getSuperclass();
    	}
    	return fields;
    }
    
    public static void autowireFields(Object target, int threadId) {
    	List<Field> fields = ReflectionUtils.getFields(target.getClass());
    	for (Field field: fields) {
    		if (field.isAnnotationPresent(Autowired.class)) {
    			// The field's declared type is the lookup key: its simple name selects the DAO,
    			// and for SERVICE it needs an accessible constructor taking one Integer, which
    			// receives threadId.
    			Class c = field.getType();
    			Object value = null;
    			try {
					AutowiredType type = field.getAnnotation(Autowired.class).type();
					switch (type) {
					case FILTER:
						value = GenericDAOFactory.getFilterDAO(c.getSimpleName(), threadId);
						break;
					case STATS:
						value = GenericDAOFactory.getStatsDAO(c.getSimpleName(), threadId);
						break;
					case SERVICE:
						value = c.getDeclaredConstructor(Integer.class).newInstance(threadId);
						break;
					case INTEGRATION:
						value = GenericDAOFactory.getIntegrationDAO(c.getSimpleName(), threadId);
						break;
					case RULES:
						value = GenericDAOFactory.getRuleDAO(c.getSimpleName(), threadId);
						break;
					case REPORTS:
						value = GenericDAOFactory.getReportDAO(c.getSimpleName(), threadId);
						break;
					case FILES:
						value = GenericDAOFactory.getDBFilesDAO(c.getSimpleName(), threadId);
						break;
					case POST_PROCESS:
						value = GenericDAOFactory.getPostProcessDAO(c.getSimpleName(), threadId);
						break;
					}
				} catch (NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					// A failure is logged and the field is left unset; autowiring continues with
					// the remaining fields.
					LOG.severe("Error on bean creation", e);
				}
    			// A null from the factory also leaves the field untouched.
    			if (value != null) {
    				try {
						ReflectionUtils.setField(c, target, field, c.cast(value));
					} catch (BaseException e) {
						LOG.severe("Error on bean creation", e);
					}
    			}
    		}
    	}
    }
}
