/*
 * The registration happens in the constructor, so creating one instance fills SceneManager's
 * registry; all three text kinds build a Label and a List builds a ScrollLayout.
 */
package com.calrivio;

/**
 * Registers the built-in node classes under the class names packages give their items.
 */
public class DefaultSetup {
    public DefaultSetup() {
        SceneManager.registerType("Component", SceneNode::new);
        SceneManager.registerType("Image", Sprite::new);
        SceneManager.registerType("Text", Label::new);
        SceneManager.registerType("RichText", Label::new);
        SceneManager.registerType("InputText", Label::new);
        SceneManager.registerType("List", ScrollLayout::new);
        SceneManager.registerType("Button", Button::new);
        SceneManager.registerType("ProgressBar", unnamed.ProgressBar::new);
        SceneManager.registerType("Reel", unnamed.Reel::new);
    }
}
