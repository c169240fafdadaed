package com.dorvatix.dao.filtering;

import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.MetricsStats;
import com.dorvatix.dao.filtering.entities.MetricsStatsPK;
import com.dorvatix.enums.MetricsTypes;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.utils.ProcessorUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * DAO used to persist {@link MetricsStats} entities.
 *
 */
public class MetricsStatsDAO extends GenericFilterDAO<MetricsStats> {
    /**
     * Local Logger
     */
    private static final DILogger LOG = new DILogger(MetricsStatsDAO.class.getName());

    /**
     * Full Constructor
     *
     * @param threadId the id of the thread using this DAO, used for logging purposes, can be null
     */
    public MetricsStatsDAO(Integer threadId){
        super(threadId);
    }

    /**
     * {@inheritDoc}
     **/
    @Override
    public Class<MetricsStats> getGenericClass() {
        return MetricsStats.class;
    }

    /**
     * Generic save method for {@link MetricsStats} entities, since in most cases the user won't know if this object needs to represent
     * and insert or an update.
     *
     * @param stats the entity to save
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the saved entity
     * @throws DaoException if there is a problem persisting the entity
     */
    public MetricsStats save(MetricsStats stats, DBInfo dbInfo) throws DaoException{
        // Checking for a stored row picks the mode: a null key makes saveOrUpdateEntity insert,
        // and the existing key makes it update that row.
        if (getById(stats.getMetricsStatsPK(), dbInfo) == null){
            return saveOrUpdateEntity(stats, null, dbInfo);
        }else{
            return saveOrUpdateEntity(stats, stats.getMetricsStatsPK(), dbInfo);
        }
    }


    /**
     * Recalculates the median of the stored stats for the given metric (see all constants {@link MetricsTypes}) of
     * a particular website when it is missing or zero; if no stats are stored yet, all of them are calculated.
     *
     *
     * @param currentDate the date data is retrieved
     * @param daysBehind how much time back we go from <i>currentDate</i>
     * @param upperLimit the limit we want to move up the date interval
     * @param type the type of metric to calculate the median for
     * @param websiteId the website id to calculate median for
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the {@link MetricsStats} entity with the results included
     * @throws DaoException if there is a problem comunicating with the db
     */
    public MetricsStats recalculateMedian(final Date currentDate, final int daysBehind, final int upperLimit,
                                          final MetricsTypes type, final int websiteId, final int device, DBInfo dbInfo) throws DaoException {

        // The key combines date, website, metric name and device, so each combination holds one
        // stored row.
        MetricsStatsPK pk = new MetricsStatsPK(currentDate, websiteId, type.getName(), device);
        MetricsStats metric = getById(pk, dbInfo);
        if (metric == null){
            // Nothing is stored yet, so the full set is computed: percentiles, median and average.
            return calculate(currentDate, daysBehind, upperLimit, type, websiteId, device, dbInfo);
        }else if (metric.getMedian() == null || metric.getMedian() == 0.0){
            //Execute the query and return the parsed result
            String query = "SELECT #propertydb#.GetPercentile(GROUP_CONCAT(m." + type.getName() + "                        ORDER BY m." + type.getName() + "                        SEPARATOR ','),50,COUNT(*)) as 'median' FROM " + "#propertydb#" + ".da_metrics_pageview m  JOIN " + "#propertydb#" + ".da_page_view pv ON (pv.id = m.pageviewid) JOIN " + "#propertydb#" + ".da_session s ON (pv.sessionid = s.id) WHERE  s.starttime > UNIX_TIMESTAMP() - 86400 * "+daysBehind+" AND s.starttime < UNIX_TIMESTAMP() - 86400 * "+upperLimit+" AND s.websiteid="+websiteId+" AND m." + type.getName() + " > 0";
            // device 3 means all devices, so no mobile filter is applied
            if (device != 3){
                // Any device value other than 3 is compared directly against s.mobile.
                query += " AND s.mobile="+device;
            }

            // The window holds sessions started strictly between daysBehind and upperLimit days
            // before now. For example, daysBehind 30 and upperLimit 1 cover sessions from 30 days
            // ago up to 1 day ago. Values of 0 or below are left out. The joined list is not cut
            // at the server's default length.
            executeQuery("SET SESSION group_concat_max_len = 4294967295", dbInfo);
            List<MetricsStats> results = getSQLQueryResult(query, dbInfo);
            if(!results.isEmpty() && results.get(0).getMedian() != null){
                // Only the median is replaced. The stored percentiles and average keep their
                // earlier values.
                metric.setMedian(results.get(0).getMedian());
                // Passing the key updates the existing row instead of inserting a second one.
                saveOrUpdateEntity(metric, pk, dbInfo);
            }
        }

        // A stored non-zero median comes back unchanged. If the query returned no median, the stored one
        // stays null or zero and the next call tries again.
        return metric;
    }

    /**
     * Calculates a set of intervals and medians given the metrics (see all constants {@link MetricsTypes} beloging
     * a particular website.
     *
     * @param currentDate the date data is retrieved
     * @param daysBehind how much time back we go from <i>currentDate</i>
     * @param upperLimit the limit we want to move up the date interval
     * @param type the type of metric to calculate the median for
     * @param websiteId the website id to calculate median for
     * @param dbInfo the {@link DBInfo} object with the db data.
     * @return the {@link MetricsStats} entity with all the results included, an empty one if no values could be calculated.
     * @throws DaoException if there is a problem comunicating with the db
     */
    public MetricsStats calculate(final Date currentDate, final int daysBehind, final int upperLimit,
                                  final MetricsTypes type, final int websiteId, final int device, DBInfo dbInfo) throws DaoException {
        //verify if the value is in cache or db
        MetricsStatsPK pk = new MetricsStatsPK(currentDate, websiteId, type.getName(), device);
        // An existing row is returned as stored, with no new calculation.
        MetricsStats metric = getById(pk, dbInfo);

        //If the value is not persisted in the DB, calculate the value and persist it
        if (metric == null){
            metric = calculatePercentiles(pk, daysBehind, upperLimit, type, websiteId, device, dbInfo);
            if (metric == null){
                // An empty row is still persisted, so later calls to calculate find it and skip
                // the query. recalculateMedian retries such a row while its median is null or
                // zero.
                metric = new MetricsStats(pk);
                saveOrUpdateEntity(metric, null, dbInfo);
            }else{
                metric.setMetricsStatsPK(pk);

                // The average comes from a separate query over the same window and filters. If
                // that query returns nothing, the average is left unset.
                MetricsStats avg = calculateAvg(daysBehind, upperLimit, type, websiteId, device, dbInfo);
                if (avg != null){
                    metric.setAverage(avg.getAverage());
                }

                saveOrUpdateEntity(metric, null, dbInfo);
            }

        }


        return metric;
    }

    /**
     * Picks percentiles by rank from the ascending, comma-joined values that GROUP_CONCAT ORDER BY
     * returns. Each index is length * p / 100 in integer arithmetic. For 250 values that gives
     * indexes 2, 25, 125, 225 and 247. Multiplying before dividing matters, because p / 100 alone
     * would be 0. Since 99 / 100 is below 1, the index stays inside the array for any length of 1
     * or more.
     */
    private MetricsStats calculatePercentiles(final MetricsStatsPK pk, final int daysBehind, final int upperLimit,
                                              final MetricsTypes type, final int websiteId, final int device, DBInfo dbInfo) throws DaoException {
        MetricsStats metric = null;

        //Execute the query and return the parsed result
        String query = "SELECT GROUP_CONCAT(m." + type.getName() + " ORDER BY m." + type.getName() + " SEPARATOR ',') as 'stringValue' FROM " + "#propertydb#" + ".da_metrics_pageview m  JOIN " + "#propertydb#" + ".da_page_view pv ON (pv.id = m.pageviewid) JOIN " + "#propertydb#" + ".da_session s ON (pv.sessionid = s.id) WHERE  s.starttime > UNIX_TIMESTAMP() - 86400 * "+daysBehind+" AND s.starttime < UNIX_TIMESTAMP() - 86400 * "+upperLimit+" AND s.websiteid="+websiteId+" AND m." + type.getName() + " > 0";
        if (device != 3){
            query += " AND s.mobile="+device;
        }

        // Every value of the window is joined, not just those within the server's default length.
        executeQuery("SET SESSION group_concat_max_len = 4294967295", dbInfo);
        Map<String, String> results = getStringSQLQueryResult(query, dbInfo);

        if(!results.isEmpty()){
            // The key must match the 'stringValue' alias in the query.
            String value = results.get("stringValue");
            // Splitting on ',' must match the SEPARATOR used in the query.
            String[] tokens = value.split(",");

            metric = new MetricsStats(pk);
            //calculate the corresponding values
            metric.setLowerFirstValue(ProcessorUtils.parseDouble(tokens[tokens.length * 1 / 100]));
            metric.setLowerSecondValue(ProcessorUtils.parseDouble(tokens[tokens.length * 10 / 100]));
            metric.setUpperFirstValue(ProcessorUtils.parseDouble(tokens[tokens.length * 90 / 100]));
            metric.setUpperSecondValue(ProcessorUtils.parseDouble(tokens[tokens.length * 99 / 100]));
            metric.setMedian(ProcessorUtils.parseDouble(tokens[tokens.length * 50 / 100]));
        }

        return metric;

    }

    /**
     * Average of the values above 0 in the window, truncated to 3 decimals. For example, a sum of
     * 10 over 3 rows gives 3.333, not 3.334.
     */
    private MetricsStats calculateAvg(final int daysBehind, final int upperLimit, final MetricsTypes type, final int websiteId, final int device, DBInfo dbInfo) throws DaoException {
        MetricsStats metric = null;

        //Execute the query and return the parsed result
        String query = "SELECT  TRUNCATE(sum(m." + type.getName() + ")/count(*),3) as average FROM " + "#propertydb#" + ".da_metrics_pageview m  JOIN " + "#propertydb#" + ".da_page_view pv ON (pv.id = m.pageviewid) JOIN " + "#propertydb#" + ".da_session s ON (pv.sessionid = s.id) WHERE  s.starttime > UNIX_TIMESTAMP() - 86400 * "+daysBehind+" AND s.starttime < UNIX_TIMESTAMP() - 86400 * "+upperLimit+" AND s.websiteid="+websiteId+" AND m." + type.getName() + " > 0";
        if (device != 3){
            query += " AND s.mobile="+device;
        }

        List<MetricsStats> results = getSQLQueryResult(query, dbInfo);

        if(!results.isEmpty()){
            // The query aggregates, so only the first row is read.
            metric = results.get(0);
        }

        return metric;

    }

}
