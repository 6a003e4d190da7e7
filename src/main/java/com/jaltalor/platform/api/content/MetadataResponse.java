/*
 * Models a nested metadata tree. Each node has a kind, a display name and a list of attributes.
 * Each attribute carries an int key, a string value, a display name and its own list of child
 * nodes, so nodes and attributes alternate down to any depth. Gson maps the snake_case keys to
 * these fields, and the attribute setters let callers change the key, value and label after
 * parsing.
 */
package com.jaltalor.platform.api.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MetadataResponse {

    public class MetadataNode implements Serializable {

        /**
         * Null when the node has no attributes key, so code walking the tree must check it before
         * iterating.
         */
        private List<MetadataAttribute> attributes;
        private String kind;
        @SerializedName("display_name")
        private String displayName;

        public String getKind() {
            return kind;
        }

        public List<MetadataAttribute> getAttributes() {
            return attributes;
        }

        public String getDisplayName() {
            return displayName;
        }

    }

    public static class MetadataAttribute implements Serializable {

        @SerializedName("display_name")
        private String displayName;
        @SerializedName("attr_key")
        private int attrKey;
        @SerializedName("attr_value")
        private String attrValue;
        /**
         * Holds the next level of the tree. When the key is absent it is null rather than empty,
         * so a recursive walk must check for null before descending.
         */
        @SerializedName("child_metadatas")
        private List<MetadataNode> childMetadatas;

        public int getAttrKey() {
            return attrKey;
        }

        public String getDisplayName() {
            return displayName;
        }

        public List<MetadataNode> getChildMetadatas() {
            return childMetadatas;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

    }

}
