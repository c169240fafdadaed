package com.dorvatix.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils to work with roles ids
 *
 */
public class RoleUtills {

    private static final Map<String, Integer> ROLES_MAP = new HashMap<>();

    static {
        ROLES_MAP.put("Home", 1);
        ROLES_MAP.put("Landing", 2);
        ROLES_MAP.put("Product Category", 3);
        ROLES_MAP.put("Product Detail", 4);
        ROLES_MAP.put("Basket", 5);
        ROLES_MAP.put("Checkout", 6);
        ROLES_MAP.put("Call to Action", 7);
        // CTA and Call to Action share id 7, as do Ad and Advertisement with 9.
        ROLES_MAP.put("CTA", 7);
        ROLES_MAP.put("Promotion", 8);
        ROLES_MAP.put("Advertisement", 9);
        ROLES_MAP.put("Ad", 9);
        ROLES_MAP.put("Contact", 10);
        ROLES_MAP.put("News", 11);
        ROLES_MAP.put("Article", 12);
        ROLES_MAP.put("Blog", 13);
        ROLES_MAP.put("Case Study", 14);
        ROLES_MAP.put("About", 15);
        ROLES_MAP.put("Service Category", 16);
        ROLES_MAP.put("Service Detail", 17);
        ROLES_MAP.put("Terms", 18);
        ROLES_MAP.put("Sitemap", 19);
    }

    private RoleUtills() {}

    /**
     * Returns the id associated to the page role
     * 
     * @param pageRoleString the page role string
     * @return 0 if the page role does not exist
     */
    public static int getPageRoleId(String pageRoleString) {
        Integer id = 0;

        for (Map.Entry<String, Integer> entry : ROLES_MAP.entrySet()) {
            // The match is case-insensitive. Unknown names give 0, and a null name throws
            // NullPointerException.
            if (pageRoleString.equalsIgnoreCase(entry.getKey())) {
                id = entry.getValue();
                break;
            }
        }

        return id;
    }

    /**
     * Returns the role name associated to the id
     * 
     * @param pageRoleId the page role id
     * @return "" if the id does not exist
     */
    public static String getPageRoleName(int pageRoleId) {
        String name = "";
        
        for (Map.Entry<String, Integer> entry : ROLES_MAP.entrySet()) {
            
            // For ids 7 and 9, which of the two names is returned depends on HashMap iteration
            // order, not insertion order. Unknown ids give an empty string.
            if (pageRoleId == ROLES_MAP.get(entry.getKey())) {
              name = entry.getKey();
              break;  
            }  
        }

        return name;
    }

}
