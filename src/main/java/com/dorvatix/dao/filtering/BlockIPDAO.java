package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.cache.CacheGroups;
import com.dorvatix.cache.DICacheManager;
import com.dorvatix.dao.filtering.entities.BlockIP;
import com.dorvatix.exceptions.DaoException;

import java.util.List;

public class BlockIPDAO extends GenericFilterDAO<BlockIP> {
    public BlockIPDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<BlockIP> getGenericClass() {
        return BlockIP.class;
    }
    
    /**
     * Returns null when the IP already counts as blocked, which may be a cached answer. A non-null
     * result means a new row was saved.
     */
    public BlockIP blockIP(String ip, DBInfo c) throws DaoException {
        if (!isIPBlocked(ip, c)) {
            BlockIP blockIP = new BlockIP();
            blockIP.setValue(ip);
            blockIP.setDesc("IP automatically blocked by DI Processor");
            blockIP = this.saveOrUpdateEntity(blockIP, null, c);
            // The false cached by the check above is replaced, so the IP now reads as blocked.
            DICacheManager.load().set(CacheGroups.BLOCKED_IP, c.getDaAccount() + "_" + ip, true);
            return blockIP;
        }
        return null;
    }

    public boolean isIPBlocked(String ip, DBInfo c) throws DaoException {
        return isIPBlocked(ip, c, true);
    }
    
    /**
     * Returns true if the calling IP is on the blocked list
     * @param ip
     * @param useCache
     * @param c
     * @return 
     */
    public boolean isIPBlocked(String ip, DBInfo c, boolean useCache) throws DaoException {
        DICacheManager cache = DICacheManager.load();
        if (useCache) {
            Object found = null;
            try {
                // A failing cache lookup is ignored, and the check falls through to the database.
                found = cache.get(CacheGroups.BLOCKED_IP, c.getDaAccount() + "_" + ip);
            } catch (Exception e) {
                //Do nothing
            }
            if (found != null) {
                return (Boolean)found;
            }
        }

        // Escape the IP so it can be embedded safely in the SQL string literal
        String safeIp = ip == null ? null : ip.replace("\\", "\\\\").replace("'", "''");
        List<BlockIP> results = this.getSQLQueryResult("SELECT * FROM #accountdb#.da_block_ip "
                + "WHERE '" + safeIp + "' REGEXP IF(SUBSTR(`value`,1,1)='^', `value`, CONCAT('^',REPLACE(`value`, '.', '\\\\.'),'$'))", c);

        boolean result = !results.isEmpty();
        // Negative results are cached too, per account. Pass useCache false to read the table
        // directly.
        cache.set(CacheGroups.BLOCKED_IP, c.getDaAccount() + "_" + ip, result);
        return result;
    }
}
