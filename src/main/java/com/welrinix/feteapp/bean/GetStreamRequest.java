package com.welrinix.feteapp.bean;

/**
 * Reply of the streaming request lookup: the user's latest request, or none.
 */
public class GetStreamRequest {

    private boolean status;
    private CurrentRequest currentRequest;

    public boolean getStatus() {
        return status;
    }

    public CurrentRequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * status is "pending", "approved" or "rejected".
     */
    public static class CurrentRequest {

        private int id;
        private String status;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
