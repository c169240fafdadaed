/*
 * Holds the parts of a SQL query as data: AND-style filters, OR conditions, joins, ordering and a
 * row limit. Callers add entries through the add methods and read them back through the getters.
 * No SQL text is built here.
 */
package com.dorvatix.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Search criteria
 *
 */
public class SearchCriteria
{
  /**
   * Each add call appends, so insertion order is kept and duplicates are allowed.
   */
  private List<FilterCriterion> filterCriteria = new ArrayList<FilterCriterion>();
  private List<FilterCriterion> orClauses = new ArrayList<FilterCriterion>();

  private List<Join> joins = new ArrayList<Join>();
  private List<OrderElement> order = new ArrayList<OrderElement>();
  /**
   * Starts at -1 until setLimit is called. It is package-private, so classes in com.dorvatix.db
   * can read it directly.
   */
  int limit = -1;

  public void addOrClause(String column, Object value, FilterCriterion.FilterType type) {
    orClauses.add(new FilterCriterion(column, value, type));
  }

  public void addOrder(String column, boolean asc) {
      order.add(new OrderElement(column, asc));
  }

  public void addJoin(String table, String on, Join.JoinType type) {
    joins.add(new Join(table, on, type));
  }

  public void addFilter(String column, Object value, FilterCriterion.FilterType type) {
    getFilterCriteria().add(new FilterCriterion(column, value, type));
  }

  public int getLimit() {
    return this.limit;
  }

  public void setLimit(int l) {
    this.limit = l;
  }



  public static final class OrderElement {
    private String columnName;
    private boolean asc;

    public OrderElement(String columnName, boolean asc) {
      this.columnName = columnName;
      this.asc = asc;
    }

    public String getColumnName() {
      return columnName;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public boolean isAsc() {
      return asc;
    }

    public void setAsc(boolean asc) {
      this.asc = asc;
    }
  }



  public static final class FilterCriterion {
    private String columnName;
    private Object value;
    private FilterType type;

    /**
     * Word operators carry surrounding spaces, as in " LIKE " and " NOT IN ", while symbol
     * operators such as "=" do not.
     */
    public enum FilterType {
      BITWISE_AND("&"),
      EQUALS("="),
      NOT_EQUALS("!="),
      LIKE(" LIKE "),

      GREATER_EQUAL(">="),
      LESS_EQUAL("<="),
      LESS("<"),
      NOT_IN(" NOT IN "),
      IN(" IN ");

      /**
       * Package-private, so only code in this package reads the operator text.
       */
      String op;

      FilterType(String op) {
        this.op = op;
      }
    }

    public FilterCriterion(String columnName, Object value, FilterType type) {
      this.columnName = columnName;
      this.value = value;
      this.type = type;
    }

    public void setType(FilterType type) {
      this.type = type;
    }

    public void setColumnName(String columnName) {
      this.columnName = columnName;
    }

    public Object getValue() {
      return value;
    }

    public FilterType getType() {
      return type;
    }

    public String getColumnName() {
      return columnName;
    }

    public void setValue(Object value) {
      this.value = value;
    }
  }

  public static final class Join {
    private String table;
    private String onClause;
    private JoinType joinType;

    /**
     * op holds the keyword text; LEFT_JOIN gives "LEFT JOIN".
     */
    public enum JoinType {
      JOIN("JOIN"),
      LEFT_JOIN("LEFT JOIN"),
      RIGHT_JOIN("RIGHT JOIN");

      String op;

      JoinType(String op) {
        this.op = op;
      }
    }

    public Join(String table, String onClause, JoinType type) {
      this.table = table;
      this.onClause = onClause;
      this.joinType = type;
    }

    public String getTable() {
      return table;
    }

    public String getOnClause() {
      return onClause;
    }

    public JoinType getJoinType() {
      return joinType;
    }
  }

  /**
   * Returns the live list, not a copy, so a caller's changes alter this criteria; addFilter relies
   * on this.
   */
  public List<FilterCriterion> getFilterCriteria() {
    return filterCriteria;
  }

  public List<FilterCriterion> getOrClauses() {
    return orClauses;
  }

  public List<OrderElement> getOrder() {
    return order;
  }

  public List<Join> getJoins() {
    return joins;
  }

}
