/*
 * Checks that language and sound settings persist in the CommonSetting preferences across root
 * restarts, and that LanguageMeta and LanguageCommonMeta texts follow setLanguage. The preferences
 * outlive each root, so the test clears them before it starts its root and forget clears them
 * again after every test.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.After;
import org.junit.Test;

/**
 * Saved sound, music and language settings; LanguageMeta and LanguageCommonMeta texts reaching
 * labels in the chosen language.
 */
public class LanguageTest {
    /**
     * The saved settings are shared by every test in the run: they go back to the defaults.
     */
    @After
    public void forget() {
        Preferences prefs = Gdx.app.getPreferences("CommonSetting");
        prefs.clear();
        prefs.flush();
    }

    @Test
    public void textsFollowTheSavedLanguage() throws InterruptedException {
        // A first root is started so Gdx.app exists to hand out the preferences; the root started
        // after clearing begins from the defaults.
        CoreRoot.plain(540, 960);
        Preferences prefs = Gdx.app.getPreferences("CommonSetting");
        prefs.clear();
        prefs.flush();
        CoreRoot root = CoreRoot.plain(540, 960);
        assertEquals("en", root.getLanguageCode());

        // A package component whose text child "price" has a LanguageMeta entry.
        UiPackage pkg = new UiPackage("res/sample.fui", PackageReadTest.samplePackage(), new ObjectMap<>());
        pkg.id = "slot_machine";
        SceneNode button = root.sceneManager.build(pkg.getItem("spinBtn"));
        root.getScene().addChild(button);
        Label price = (Label) button.findByPath("price");
        assertEquals("Price", price.getText());
        // A label bound in code, as the loader binds one.
        ObjectMap<String, UiContext.LanguageEntry> texts = root.languageMeta.get("ui://slot_machine");
        Label title = new Label();
        title.setFontName(root.getFontKey());
        root.getScene().addChild(title);
        title.applyLanguage(texts.get("title"), true);
        assertEquals("Lucky Slots", title.getText());
        // Variant 1 of stateText holds the English text Spinning.
        assertEquals("Spinning", texts.get("stateText").textsByIndex.get(1).attributes.get("en"));
        // Bound in code, with no component to pick a variant, that entry has no text to give.
        Label state = new Label();
        root.getScene().addChild(state);
        assertFalse(state.applyLanguage(texts.get("stateText"), true));
        assertEquals(1, texts.get("spinText").mode);
        assertEquals("Scratch cards to fill the bar", root.getCommonText("progress_title_scratch_key"));
        // A key with no group takes the default language's group.
        assertEquals("English", root.getCommonText("no_such_key"));

        // Changed before setLanguage; the restart below shows both values were saved.
        root.settings.soundOn = false;
        root.setLanguage("es");
        assertEquals("Precio", price.getText());
        assertEquals("Tragamonedas de la suerte", title.getText());
        assertEquals("Rasca tarjetas para llenar la barra", root.getCommonText("progress_title_scratch_key"));

        // After a restart the saved settings hold.
        CoreRoot again = CoreRoot.plain(540, 960);
        assertEquals("es", again.getLanguageCode());
        assertFalse(again.settings.soundOn);
        assertTrue(again.settings.musicOn);
    }
}
