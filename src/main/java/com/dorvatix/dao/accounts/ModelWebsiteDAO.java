/*
 * Sets a single website flag to 1 by calling the RPC UpdateWebsiteFlags endpoint through the web
 * service client's get call. When the answer looks like a failure, it logs the URL and the answer.
 */
package com.dorvatix.dao.accounts;

import com.dorvatix.base.WebserviceClient;
import com.dorvatix.base.WebsiteFlags;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.Settings;

/**
 * Update Flag values for a website
 */
public class ModelWebsiteDAO {

    WebserviceClient webserviceClient = new WebserviceClient();
    private static final DILogger LOG = new DILogger(ModelWebsiteDAO.class.getName());

    /**
     * Set the given flag for a website through the RPC endpoint
     *
     * @param websiteId
     * @param what
     *
     * @throws com.dorvatix.exceptions.DaoException
     */
    public void setWebsiteFlag(Integer websiteId, WebsiteFlags.flags what) throws DaoException {
        String rpcEndPoint = Settings.getRPCUrl();
        // No separator is added, so Settings.getRPCUrl() must end where UpdateWebsiteFlags/ can be
        // appended directly. The flag enters the query under its getName() with value 1.
        String response = webserviceClient.get(rpcEndPoint + "UpdateWebsiteFlags/?website=" + websiteId + "&" + what.getName() + "=1");
        if (checkInvalidResponse(response)) {
            LOG.info("Error while trying to update flags");
            LOG.info("URL was" + rpcEndPoint + "UpdateWebsiteFlags/?website=" + websiteId + "&" + what.getName() + "=1");
            LOG.info("Response was " + response);
        }
    }

    /**
     * Null, empty, or any answer containing the exact text success: false counts as a failure;
     * anything else counts as success.
     */
    private boolean checkInvalidResponse(String response) {
        return (response == null || response.contains("success: false") || "".equals(response));
    }
}
