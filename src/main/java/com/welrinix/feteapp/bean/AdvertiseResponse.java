package com.welrinix.feteapp.bean;

/**
 * Reply of the advertisement call, parsed from its raw text.
 */
public class AdvertiseResponse {

    private Advertisement advertisement;

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public static class Advertisement {

        private String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
