/*
 * Holds one area entry with its id, display value and parent id, plus a list of child entries that
 * carry the same three fields.
 */
package com.mobile.sns.jsonbean;

import java.util.List;

public class AreaJavabean {
	public String id;
    public String value;
    public String parentId;

    /**
     * Starts null, so a caller must check for null before iterating when no children were set.
     */
    public List<County> children=null;

    public class County {
        public String id;
        public String value;
        public String parentId;
    }
}
