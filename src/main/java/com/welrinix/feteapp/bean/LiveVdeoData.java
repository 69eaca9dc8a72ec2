package com.welrinix.feteapp.bean;

/**
 * A stream that is live now: who streams it, the room an audience joins, and its price.
 */
public class LiveVdeoData {

    private String streaming_by;
    private String imagePath;
    private String external_streaming_id;
    private StreamTypeData streamTypeData;

    public String getStreaming_by() {
        return streaming_by;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getExternal_streaming_id() {
        return external_streaming_id;
    }

    public StreamTypeData getStreamTypeData() {
        return streamTypeData;
    }

    /**
     * is_paid is "1" for a paid stream, whose price is amount.
     */
    public static class StreamTypeData {

        private String is_paid;
        private String amount;

        public String getIs_paid() {
            return is_paid;
        }

        public String getAmount() {
            return amount;
        }
    }
}
