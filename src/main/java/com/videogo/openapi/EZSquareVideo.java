/*
 * Carries one square video's identity, title, play and cover URLs, address, map position and
 * engagement counters as a mutable bean. It has no behaviour beyond field access. It implements
 * neither Parcelable nor Serializable, so it cannot go into a Parcel or Intent extra as it stands.
 */
package com.videogo.openapi;

public class EZSquareVideo {

    /**
     * Each string field stays null until set, and no setter validates or trims its input, so
     * readers must cope with null or empty values.
     */
    private String squareId;
    private String squareTitle;
    private String squarePlayUrl;
    private String squareCoverUrl;
    private String squareAddress;
    /**
     * Coordinates are raw doubles with no range check, so an unset position reads as 0.0, 0.0, the
     * same as a real point there.
     */
    private double squareLatitude;
    private double squareLongitude;
    /**
     * The four counters default to 0 and their setters accept any int, including negatives, so a 0
     * does not show whether the value was ever set.
     */
    private int squareLikeCount;
    private int squareFavoriteCount;
    private int squareCommentCount;
    private int squareViewedCount;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getSquareTitle() {
        return squareTitle;
    }

    public void setSquareTitle(String squareTitle) {
        this.squareTitle = squareTitle;
    }

    public String getSquarePlayUrl() {
        return squarePlayUrl;
    }

    public void setSquarePlayUrl(String squarePlayUrl) {
        this.squarePlayUrl = squarePlayUrl;
    }

    public String getSquareCoverUrl() {
        return squareCoverUrl;
    }

    public void setSquareCoverUrl(String squareCoverUrl) {
        this.squareCoverUrl = squareCoverUrl;
    }

    public String getSquareAddress() {
        return squareAddress;
    }

    public void setSquareAddress(String squareAddress) {
        this.squareAddress = squareAddress;
    }

    public double getSquareLatitude() {
        return squareLatitude;
    }

    public void setSquareLatitude(double squareLatitude) {
        this.squareLatitude = squareLatitude;
    }

    public double getSquareLongitude() {
        return squareLongitude;
    }

    public void setSquareLongitude(double squareLongitude) {
        this.squareLongitude = squareLongitude;
    }

    public int getSquareLikeCount() {
        return squareLikeCount;
    }

    public void setSquareLikeCount(int squareLikeCount) {
        this.squareLikeCount = squareLikeCount;
    }

    public int getSquareFavoriteCount() {
        return squareFavoriteCount;
    }

    public void setSquareFavoriteCount(int squareFavoriteCount) {
        this.squareFavoriteCount = squareFavoriteCount;
    }

    public int getSquareCommentCount() {
        return squareCommentCount;
    }

    public void setSquareCommentCount(int squareCommentCount) {
        this.squareCommentCount = squareCommentCount;
    }

    public int getSquareViewedCount() {
        return squareViewedCount;
    }

    public void setSquareViewedCount(int squareViewedCount) {
        this.squareViewedCount = squareViewedCount;
    }
}
