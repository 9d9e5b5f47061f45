/*
 * Lists item kinds; reordering the constants changes how stored bytes map to kinds.
 */
package com.calrivio;

/**
 * Item kinds in package order; the ordinal is the byte stored in the package.
 */
public enum PackageItemType {
    Image, MovieClip, Sound, Component, Atlas, Font, Swf, Misc, Unknown, Spine, DragonBones
}
