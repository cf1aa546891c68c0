package com.zalravo.innischool_g.common;

/**
 * One ranking entry, as ListAdapterMyRank shows it: rank, points as text, brand and store name,
 * the user's name and profile image URL.
 */
public class ListItemMyRank {
    private int rank;
    private String pointStr;
    private String brandName;
    private String storeName;
    private String name;
    private String resourceUri;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setPointStr(String pointStr) {
        this.pointStr = pointStr;
    }

    public String getPointStr() {
        return pointStr;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    /**
     * The adapter skips a null store name and the text "null".
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    /**
     * The adapter expects a name that is not null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Profile image URL.
     */
    public void setResourceUri(String resourceUri) {
        this.resourceUri = resourceUri;
    }

    public String getResourceUri() {
        return resourceUri;
    }
}
