/*
 * Gives subclasses access to a single MongoDB collection. Each subclass names the database and
 * collection, and the constructor connects. The methods then insert documents, and update, look up
 * and delete single documents by _id.
 */
package com.dorvatix.db;

import com.dorvatix.exceptions.DaoException;
import com.dorvatix.utils.Settings;
import com.mongodb.BasicDBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoSocketReadException;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bson.Document;

public abstract class GenericMongoConnection {
    protected MongoClient client;
    protected MongoDatabase db;
    protected MongoCollection<Document> coll;

    /**
     * getDB() is called during construction; when it returns null, no client is created and
     * client, db and coll stay null. threadId is not read. Port 27017 is used when Settings
     * supplies a host.
     */
    public GenericMongoConnection(Integer threadId) {
        if(getDB() != null) {
            Logger mongoLogger = Logger.getLogger("org.mongodb.driver");
            mongoLogger.setLevel(Level.SEVERE);
            client = Settings.getMongoDBURL() != null ? new MongoClient(Settings.getMongoDBURL(), 27017) : new MongoClient();
            db = client.getDatabase(getDB());
            coll = db.getCollection(getCollection());
        }
    }

    public void insert(Document doc) {
        coll.insertOne(doc);
    }

    public void update(BasicDBObject updateDoc, Object id) throws DaoException {
        try {
            // Changes at most the first document whose _id matches. A socket read failure is
            // rethrown as DaoException.
            coll.findOneAndUpdate(Filters.eq("_id", id), updateDoc);
        }
        catch(MongoSocketReadException e) {
            throw new DaoException(e);
        }
    }

    public Document getById(Object idValue) {
        // Collects all matches into a list and returns the first one, or null when nothing
        // matches.
        List<Document> result = coll.find(Filters.eq("_id", idValue)).into(new ArrayList<>());
        if(!result.isEmpty()) return result.get(0);
        return null;
    }

    public void remove(Object key) {
        coll.findOneAndDelete(Filters.eq("_id", key));
    }

    public abstract String getDB();
    public abstract String getCollection();
}
