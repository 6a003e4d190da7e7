/*
 * Gson maps the text-query answer onto this tree of plain holders that have getters only. A caller
 * checks isSuccess, then follows getData either to the intents, each with a name, raw slots and an
 * entity, or to the result. The result carries speech, an entity, a slot and items, and each item
 * holds an intent and the media ids to play. Gson leaves any key missing from the answer as null,
 * or as 0 for ints, so every step down the tree needs a null check.
 */
package com.jaltalor.platform.api.response.nlu;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the voice skill's text query: the recognised intents (name and slots) and the result
 * to act on (speech to say, entity, media items).
 */
public class NluModels {
    /**
     * Filled from "code" or "ret"; when both keys are absent it stays 0, which isSuccess counts as
     * success.
     */
    @SerializedName(value = "code", alternate = "ret")
    private int code;
    @SerializedName(value = "message", alternate = "msg")
    private String message;
    /**
     * This field has no SerializedName, so only the exact key "data" fills it.
     */
    private NluData data;

    /** code 0 is success. */
    public boolean isSuccess() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public NluData getData() {
        return data;
    }

    public static class NluData {
        private List<NluIntent> intents;
        private NluResult result;

        public List<NluIntent> getIntents() {
            return intents;
        }

        public NluResult getResult() {
            return result;
        }
    }

    public static class NluIntent {
        private String name;
        /**
         * Slots stay a raw JsonObject rather than mapped types, so values are read by slot name
         * with Gson's tree API.
         */
        private JsonObject slots;
        private NluEntity entity;

        public String getName() {
            return name;
        }

        /** Slot name to a JSON array of values. */
        public JsonObject getSlots() {
            return slots;
        }

        public NluEntity getEntity() {
            return entity;
        }
    }

    /** A piece of text with its type; for a seek, the duration in seconds. */
    public static class NluEntity {
        private String text;
        private String type;
        /**
         * Stays 0 when the answer gives no duration.
         */
        private int duration;

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public int getDuration() {
            return duration;
        }
    }

    public static class NluResult {
        private NluEntity entity;
        private NluEntity slot;
        private NluEntity speech;
        /**
         * May be null when the answer has no items, and may also be empty.
         */
        private List<NluResultItem> items;

        public NluEntity getEntity() {
            return entity;
        }

        public NluEntity getSlot() {
            return slot;
        }

        public NluEntity getSpeech() {
            return speech;
        }

        public List<NluResultItem> getItems() {
            return items;
        }
    }

    public static class NluResultItem {
        private NluIntent intent;
        private NluItemData data;

        public NluIntent getIntent() {
            return intent;
        }

        public NluItemData getData() {
            return data;
        }
    }

    public static class NluItemData {
        private NluMediaInfo mediaInfo;

        public NluMediaInfo getMediaInfo() {
            return mediaInfo;
        }
    }

    /** The media to play: album (first id) and track (second id). */
    public static class NluMediaInfo {
        /**
         * Ids are kept as strings exactly as sent; nothing here checks that they are numeric.
         */
        private String firstId;
        private String secondId;
        private String name;

        public String getFirstId() {
            return firstId;
        }

        public String getSecondId() {
            return secondId;
        }

        public String getName() {
            return name;
        }
    }
}
