/*
 * Data shape for an announcement-info response, nested as data, then announcementInfoDTO, then
 * announcementImgDTO. Fields are private, with getters but no setters or constructors, so they can
 * only be filled by reflection, for example by Gson. Any object missing from the payload stays
 * null, so callers must null-check each level before going deeper.
 */
package com.common.common.announcement.net;

public class AnnouncementGetInfoResponse {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the whole tree, because each level's toString includes the next. A null level
        // appears as "null".
        return "AnnouncementGetInfoResponse{data=" + data + "}";
    }

    /**
     * Wrapper level. getAnnouncementInfoDTO returns null when the payload had no announcement
     * object.
     */
    public static class DataDTO {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }

        @Override
        public String toString() {
            return "DataDTO{announcementInfoDTO=" + announcementInfoDTO + "}";
        }
    }

    /**
     * Announcement body. The three int fields stay 0 when absent, so a 0 cannot be told apart from
     * a missing value. title and content stay null when absent.
     */
    public static class AnnouncementInfoDTO {
        private int id;
        private int announcementType;
        private int announcementFrequencyType;
        private String title;
        private String content;
        private AnnouncementImgDTO announcementImgDTO;

        public int getId() {
            return id;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public int getAnnouncementFrequencyType() {
            return announcementFrequencyType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public AnnouncementImgDTO getAnnouncementImgDTO() {
            return announcementImgDTO;
        }

        @Override
        public String toString() {
            return "AnnouncementInfoDTO{id=" + id + ", announcementType=" + announcementType + ", announcementFrequencyType="
                    + announcementFrequencyType + ", title=" + title + ", content=" + content + ", announcementImgDTO=" + announcementImgDTO + "}";
        }
    }

    /**
     * Picture values for vertical and horizontal screens. Either stays null when not supplied.
     */
    public static class AnnouncementImgDTO {
        private String verticalScreenPicture;
        private String horizontalScreenPicture;

        public String getVerticalScreenPicture() {
            return verticalScreenPicture;
        }

        public String getHorizontalScreenPicture() {
            return horizontalScreenPicture;
        }

        @Override
        public String toString() {
            return "AnnouncementImgDTO{verticalScreenPicture=" + verticalScreenPicture + ", horizontalScreenPicture=" + horizontalScreenPicture + "}";
        }
    }
}
