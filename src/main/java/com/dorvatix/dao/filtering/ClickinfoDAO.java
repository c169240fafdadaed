/*
 * Writes single click records into partitioned click tables. Both save methods parse the
 * coordinates, drop clicks that cannot be parsed, lie at (0,0) or reach 32000 on either axis, and
 * fill a ClickInfo from the arguments. saveClickInfo stores it through saveOrUpdateEntity once
 * checkTable accepts the partition. saveClickInfoRecovered builds its own INSERT into the matching
 * "_recovered" table by reading the entity's fields through reflection.
 */
package com.dorvatix.dao.filtering;

import com.dorvatix.base.PartitionedDAO;
import com.dorvatix.beans.DBInfo;
import com.dorvatix.dao.filtering.entities.ClickInfo;
import com.dorvatix.exceptions.DaoException;
import com.dorvatix.logging.DILogger;
import com.dorvatix.reflection.ReflectionUtils;
import com.dorvatix.utils.ProcessorUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class ClickinfoDAO extends PartitionedDAO<ClickInfo> {

    /**
     * Used to log the failing INSERT text in saveClickInfoRecovered.
     */
    private static final DILogger LOG = new DILogger(ClickinfoDAO.class.getName());

    public ClickinfoDAO(Integer threadId) {
        super(threadId);
    }
    
    @Override
    public Class<ClickInfo> getGenericClass() {
        return ClickInfo.class;
    }

    /**
     * Saves to DA_CLICKINFO a new entry for a single click
     *
     * @param pageViewId
     * @param pageId
     * @param clickX
     * @param clickY
     * @param clickType
     * @param elementId
     * @param curTimeUnix
     * @throws DaoException
     */
    public ClickInfo saveClickInfo(Long pageViewId, int pageId, String clickX, String clickY, String clickType, long elementId, int curTimeUnix, DBInfo c)
            throws DaoException {
        // If ProcessorUtils.parseInt throws NumberFormatException for either coordinate, the click
        // is dropped and null is returned.
        int clickXInt;
        int clickYInt;
        try {
            clickXInt = ProcessorUtils.parseInt(clickX);
            clickYInt = ProcessorUtils.parseInt(clickY);
        } catch (NumberFormatException e) {
            //failure parseInt
            return null;
        }
        // Example: (0,0) and (32000,10) are rejected, while (0,5) is kept; negative coordinates
        // pass this check.
        if ((clickXInt == 0 && clickYInt == 0) ||
                (clickXInt >= 32000 || clickYInt >= 32000)) {
            return null;
        }

        ClickInfo clickInfo = new ClickInfo();

        clickInfo.setPageviewid(pageViewId);
        clickInfo.setClickx(clickXInt);
        clickInfo.setClicky(clickYInt);
        // Parsing of clickType is not guarded, so a NumberFormatException from it propagates to
        // the caller.
        clickInfo.setClicktype(ProcessorUtils.parseInt(clickType));
        clickInfo.setElementid(elementId);
        clickInfo.setCurtime(curTimeUnix);
        clickInfo.setPageid(pageId);

        // When checkTable returns false, nothing is written and the unsaved object is still
        // returned, not null.
        if(checkTable(clickInfo.getPartitionId(), c)) {
            clickInfo = this.saveOrUpdateEntity(clickInfo, null, c);
        }

        return clickInfo;
    }

    /**
     * Saves to the recovered DA_CLICKINFO table a new entry for a single click
     *
     * @param pageViewId
     * @param pageId
     * @param clickX
     * @param clickY
     * @param clickType
     * @param elementId
     * @param curTimeUnix
     * @throws DaoException
     */
    public ClickInfo saveClickInfoRecovered(Long pageViewId, int pageId, String clickX, String clickY, String clickType, long elementId, int curTimeUnix, DBInfo c)
            throws DaoException {
        // The parsing and filtering below repeat saveClickInfo, so the same clicks are dropped.
        int clickXInt;
        int clickYInt;
        try {
            clickXInt = ProcessorUtils.parseInt(clickX);
            clickYInt = ProcessorUtils.parseInt(clickY);
        } catch (NumberFormatException e) {
            //failure parseInt
            return null;
        }
        if ((clickXInt == 0 && clickYInt == 0) ||
                (clickXInt >= 32000 || clickYInt >= 32000)) {
            return null;
        }

        ClickInfo clickInfo = new ClickInfo();

        clickInfo.setPageviewid(pageViewId);
        clickInfo.setClickx(clickXInt);
        clickInfo.setClicky(clickYInt);
        clickInfo.setClicktype(ProcessorUtils.parseInt(clickType));
        clickInfo.setElementid(elementId);
        clickInfo.setCurtime(curTimeUnix);
        clickInfo.setPageid(pageId);

        // The partition id with the "_recovered" suffix is checked; the table name below gets the
        // same suffix.
        if(checkTable(clickInfo.getPartitionId() + "_recovered", c)) {
            Connection con = null;
            PreparedStatement sql = null;
            Class outputClass = this.getGenericClass();
            StringBuilder query = new StringBuilder();
            try {
                String table = this.getTable(clickInfo, c) + "_recovered";
                //Insert record method: Iterare through all fields; fetch value of each field and generate query
                List<Field> fields = ReflectionUtils.getFields(outputClass);
                StringBuilder fieldsString = new StringBuilder();
                StringBuilder valuesString = new StringBuilder();
                boolean first = true;
                for (Field field : fields) {
                    boolean[] result = readFieldForInsert(clickInfo, field, table, fieldsString, valuesString, first, false);
                    first = result[0];
                }

                query.append("INSERT INTO ").append(table);
                query.append(" (").append(fieldsString).append(") VALUES (").append(valuesString).append(")");

                con = this.getConnection(c);
                // The whole statement is built as text, so the prepared statement runs with no
                // bound parameters.
                sql = con.prepareStatement(query.toString());
                sql.executeUpdate();

                this.closeConnection(con, sql, c);
            } catch (Exception e) {
                // The partly or fully built query is logged before the error is wrapped in a
                // DaoException.
                LOG.severe(String.format("Error on query: %s", query));
                throw new DaoException(e);
            } finally {
                this.closeConnection(con, sql, c);
            }
        }

        // Unlike saveClickInfo, the object built here is returned, not a copy handed back by a
        // save call.
        return clickInfo;
    }
}
