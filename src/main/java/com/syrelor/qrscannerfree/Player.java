package com.syrelor.qrscannerfree;

/**
 * One row of the history table, as the history lists show it.
 */
public class Player {
    private String text;
    private String display;
    private String id;
    private String details;
    private String format;
    private Long timestamp;

    public Player(String text, String display, String id, String details, String format, Long timestamp) {
        this.text = text;
        this.display = display;
        this.id = id;
        this.details = details;
        this.format = format;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * The stored type, such as "Url" or "WIFI".
     */
    public String getFormat() {
        return format;
    }

    /**
     * The raw content that was scanned or generated.
     */
    public String getDetail() {
        return details;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
