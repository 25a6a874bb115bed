/*
 * Holds one saved game as three strings that Gson maps to the JSON keys "id", "uniqueName" and
 * "data". Equality and hashing use only the unique name, so two saves with the same name count as
 * the same entry.
 */
package com.zalvero.rogueschoice;

import com.google.gson.annotations.SerializedName;

public class SavedGame {

    @SerializedName("id")
    private String mId;

    @SerializedName("uniqueName")
    private String mUniqueName;

    @SerializedName("data")
    private String mData;

    public SavedGame() {
        mData = "nothing";
    }

    /**
     * The setters are final, so calling them from the constructor cannot run a subclass override.
     */
    public SavedGame(String uniqueName, String data, String id) {
        this.setUniqueName(uniqueName);
        this.setData(data);
        this.setId(id);
    }

    @Override
    public String toString() {
        return getUniqueName();
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public final void setUniqueName(String uniqueName) {
        mUniqueName = uniqueName;
    }

    public String getData() {
        return mData;
    }

    public final void setData(String text) {
        mData = text;
    }

    public String getId() {
        return mId;
    }

    public final void setId(String id) {
        mId = id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SavedGame)) {
            return false;
        }
        String otherName = ((SavedGame) o).mUniqueName;
        // Two null names are equal; id and data are never compared.
        return mUniqueName == null ? otherName == null : mUniqueName.equals(otherName);
    }

    @Override
    public int hashCode() {
        return mUniqueName == null ? 0 : mUniqueName.hashCode();
    }
}
