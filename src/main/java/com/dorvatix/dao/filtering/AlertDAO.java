/*
 * Binds the generic filter DAO to the Alert entity and adds no queries of its own.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.dao.filtering.entities.Alert;

public class AlertDAO extends GenericFilterDAO<Alert>{

    public AlertDAO(Integer threadId) {
        super(threadId);
    }

    @Override
    public Class<Alert> getGenericClass() {
        return Alert.class;
    }

}
