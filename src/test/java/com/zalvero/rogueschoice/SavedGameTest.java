/*
 * Checks the field names Gson uses for SavedGame and that equality depends on uniqueName alone.
 */
package com.zalvero.rogueschoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class SavedGameTest {

    @Test
    public void gsonUsesTheKeysAndEqualityIsByUniqueName() {
        Gson gson = new Gson();
        // The constructor takes uniqueName, data and id, in that order.
        JsonObject json = gson.toJsonTree(new SavedGame("slot1", "level 3", "7")).getAsJsonObject();
        assertEquals("7", json.get("id").getAsString());
        assertEquals("slot1", json.get("uniqueName").getAsString());
        assertEquals("level 3", json.get("data").getAsString());

        SavedGame read = gson.fromJson("{\"id\":\"8\",\"uniqueName\":\"slot1\",\"data\":\"other\"}", SavedGame.class);
        assertEquals("8", read.getId());
        assertEquals("other", read.getData());
        // These are equal even though id 8 differs from 7 and the data differs, because uniqueName
        // matches.
        assertEquals(new SavedGame("slot1", "level 3", "7"), read);
        assertNotEquals(new SavedGame("slot2", "other", "8"), read);
        // Two default instances are equal as well.
        assertEquals(new SavedGame(), new SavedGame());
    }
}
