/*
 * Pairs a SearchCriteria with the field-to-value assignments of an update.
 */
package com.dorvatix.db;

import java.util.HashMap;
import java.util.Map;

public class UpdateObject {

  private SearchCriteria criteria;
  // field:value
  private Map<String, String> updateClauses;

  public SearchCriteria getCriteria() {
    return criteria;
  }

  public void setCriteria(SearchCriteria criteria) {
    this.criteria = criteria;
  }

  /**
   * The map is created on first use, so getUpdateClauses returns null until a clause is added. A
   * repeated field replaces its earlier value.
   */
  public void addClause(String field, String value) {
    if(this.updateClauses == null) {
      this.updateClauses = new HashMap<>();
    }
    this.updateClauses.put(field, value);
  }

  public Map<String,String> getUpdateClauses() {
    return this.updateClauses;
  }

}
