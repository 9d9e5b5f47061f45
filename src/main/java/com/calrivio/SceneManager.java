/*
 * Resolves names to nodes for one context and caches the packages, font items and scene factories
 * it has been given. createAssets reads a package file once and stores it under a normalised name.
 * createNode, findOrCreate and build then turn a package item into a node tree, and the class name
 * chooses the node type through registerType. build walks a component's children recursively and
 * applies each child's saved state, its language text and the mask choice. Scene factories are
 * registered by name and called through create; dispose empties the per-context maps but leaves
 * the static type table.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.function.Supplier;

/**
 * The loaded UI packages, generated fonts and scene factories of a context, and the node factory:
 * "package/path/item" names an item of a package; a component item becomes a node of its class
 * with its children, their texts bound to the language meta. An item or package that is not there
 * gives a plain placeholder (logged).
 */
public class SceneManager {
    /**
     * A factory for one named scene, called when SceneManager.create is asked for that name.
     */
    public interface SceneEntry {
        Scene create();
    }

    /**
     * Static, so node classes registered once are shared by every SceneManager and survive
     * dispose; a class name with no entry falls back to a plain SceneNode.
     */
    private static final ObjectMap<String, Supplier<SceneNode>> nodeTypes = new ObjectMap<>();
    private final UiContext context;
    private final ObjectMap<String, SceneEntry> entries = new ObjectMap<>();
    private final ObjectMap<String, UiPackage> packages = new ObjectMap<>();
    private final ObjectMap<String, PackageItem> fonts = new ObjectMap<>();

    public SceneManager(UiContext context) {
        this.context = context;
    }

    static void registerType(String className, Supplier<SceneNode> factory) {
        nodeTypes.put(className, factory);
    }

    public void register(String name, SceneEntry entry) {
        entries.put(name, entry);
    }

    public Scene create(String sceneName) {
        SceneEntry entry = entries.get(sceneName);
        if (entry == null)
            throw new FuiException("scene not registered: " + sceneName);
        return entry.create();
    }

    public SceneNode loadNode(String name) {
        return createNode(name);
    }

    public SceneNode createNode(String resName) {
        // Only the first slash splits the name: "ui/menu/start" looks up package "ui" and item
        // "menu/start". A name with no slash skips the lookup and gets a placeholder.
        int slash = resName.indexOf('/');
        UiPackage pkg = slash < 0 ? null : packages.get(resName.substring(0, slash));
        PackageItem item = pkg == null ? null : pkg.getItem(resName.substring(slash + 1));
        if (item == null) {
            UiUtils.log("SceneManager", "no item " + resName + ", placeholder");
            // 0x40 is forced on in each of the low three bytes and the hash fills the other bits,
            // so no channel drops below 0x40 and the same name always gives the same colour; a
            // hash of 0 gives 0x404040.
            ColorRect placeholder = new ColorRect(0x404040 | (resName.hashCode() & 0xbfbfbf));
            placeholder.setName(resName);
            placeholder.setSize(100, 100);
            return placeholder;
        }
        return build(item);
    }

    /**
     * Takes an item url ("ui://" + package id + item id) or a "package/path/item" name.
     */
    public SceneNode findOrCreate(String name) {
        if (name.startsWith("ui://")) {
            for (UiPackage pkg : packages.values()) {
                if (name.startsWith("ui://" + pkg.id)) {
                    PackageItem item = pkg.getItemByUrl(name.substring(5 + pkg.id.length()));
                    if (item != null)
                        return build(item);
                }
            }
        }
        return createNode(name);
    }

    SceneNode build(PackageItem item) {
        Supplier<SceneNode> type = nodeTypes.get(item.className);
        SceneNode node = type != null ? type.get() : new SceneNode();
        node.setName(item.name);
        node.setSize(item.width, item.height);
        // Style is applied before the component data is read, so an item with no component returns
        // with only its name, size and style set.
        node.applyStyle(item);
        ComponentData data = item.component;
        if (data == null)
            return node;
        if (data.pivot != null)
            node.setPivotAndAnchor(data.pivot.x, data.pivot.y, data.pivotAsAnchor);
        // Texts of the package's children by child name, in every language (LanguageMeta).
        ObjectMap<String, UiContext.LanguageEntry> texts = context.languageMeta == null ? null
                : context.languageMeta.get("ui://" + item.owner.id);
        for (int i = 0; i < data.children.size; i++) {
            StyleSource s = data.children.get(i);
            // A child whose resName resolves in the same package is built recursively, with its
            // own children; otherwise a bare node is made from the child's object type name.
            PackageItem res = s.resName == null ? null : item.owner.getItemByUrl(s.resName);
            SceneNode child;
            if (res != null) {
                child = build(res);
            } else {
                Supplier<SceneNode> childType = nodeTypes.get(s.type.name());
                child = childType != null ? childType.get() : new SceneNode();
            }
            // State is applied first and then onStateLoaded is called, so the hook sees the
            // child's saved state; the language text is applied only after both.
            child.applyState(s);
            child.onStateLoaded(s);
            UiContext.LanguageEntry entry = texts == null || s.name == null ? null : texts.get(s.name);
            if (entry != null)
                child.applyLanguage(entry, true);
            node.addChild(child);
            // Unnamed children are added but can't be reached by name, and they never get language
            // text, because that lookup needs a name.
            if (s.name != null)
                node.putNamedChild(s.name, child);
            // Only the child at maskIndex becomes the mask; an index that matches no child leaves
            // maskChild as it was.
            if (i == data.maskIndex) {
                node.maskChild = child;
                node.setStencilInverted(data.maskInverted);
            }
        }
        return node;
    }

    /**
     * Reads res/NAME.fui once; "res/x.fui", "x.fui" and "x" all name package x. A missing file
     * gives an empty package.
     */
    public UiPackage createAssets(String key) {
        // Normalising first makes "res/ui.fui", "ui.fui" and "ui" hit one cache entry, so repeated
        // calls return the same package.
        String name = packageName(key);
        UiPackage pkg = packages.get(name);
        if (pkg != null)
            return pkg;
        String file = "res/" + name + ".fui";
        FileHandle handle = Gdx.files.internal(file);
        if (handle.exists()) {
            pkg = new UiPackage(file, handle.readBytes(), packages);
        } else {
            UiUtils.log("SceneManager", "no package file " + file);
            // load is overridden to do nothing, so this package takes no data from the null
            // buffer. It is cached like a real package, so the missing file is not looked for
            // again until removeAssets.
            pkg = new UiPackage(file, null, packages) {
                @Override
                public void load(byte[] buffer) {
                }
            };
        }
        pkg.assetLoader = context.assetManager;
        packages.put(name, pkg);
        return pkg;
    }

    public UiPackage findAssets(String key) {
        return packages.get(packageName(key));
    }

    public void removeAssets(String key) {
        packages.remove(packageName(key));
    }

    /**
     * Strips one "res/" prefix and one ".fui" suffix: "res/ui/main.fui" gives "ui/main", and
     * "res/res/x" loses only the first "res/".
     */
    static String packageName(String key) {
        if (key.startsWith("res/"))
            key = key.substring(4);
        return key.endsWith(".fui") ? key.substring(0, key.length() - 4) : key;
    }

    public void addFont(PackageItem font) {
        // Fonts are keyed by their own key, so a second font with the same key replaces the first;
        // getConfig and hasFont read this same map.
        fonts.put(font.key, font);
    }

    public PackageItem getConfig(String key) {
        return fonts.get(key);
    }

    public boolean hasFont(String key) {
        return fonts.containsKey(key);
    }

    public void dispose() {
        // Empties only this context's maps; node types in the static table stay registered.
        packages.clear();
        fonts.clear();
        entries.clear();
    }
}
