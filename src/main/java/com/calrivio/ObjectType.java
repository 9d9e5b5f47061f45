/*
 * Lists object kinds whose ordinal is the stored byte, so reordering the constants changes how
 * packages decode.
 */
package com.calrivio;

/**
 * Object kinds in package order; the ordinal is the byte stored in the package.
 */
public enum ObjectType {
    Image, MovieClip, Swf, Graph, Loader, Group, Text, RichText, InputText, Component, List, Label, Button, ComboBox, ProgressBar, Slider, ScrollBar, Tree, Loader3D
}
