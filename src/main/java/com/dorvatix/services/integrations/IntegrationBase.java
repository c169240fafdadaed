package com.dorvatix.services.integrations;

import com.dorvatix.base.BeanWithAutowire;
import com.dorvatix.beans.DBInfo;

/**
 * Base of the integration services that ReflectionService creates by name. Every subclass must
 * keep a public (Integer) constructor; the base constructor autowires the subclass's
 * {@code @Autowired} DAOs for that thread id.
 */
public abstract class IntegrationBase extends BeanWithAutowire {

    public IntegrationBase(Integer threadId) {
        super(threadId);
    }

    /**
     * Stores one page view's integration payload (data) for the given session.
     */
    public abstract void process(long sessionId, long intPageViewId, String data, DBInfo c) throws IntegrationException;
}
