/*
 * Root scene node for one UI session. It owns the renderer, viewport, action queues, asset loader,
 * scene manager and sound, and it is the libGDX input processor. configure sets fonts, design size
 * and render passes, lays out the viewport, then hands the Config to initialize. initialize loads
 * language metadata, builds the loader and scene manager, and starts loading the first scene; when
 * that load finishes it switches to the next or start scene. tick runs each frame: it clamps the
 * delta, advances timers and, while timeScale is positive, onUpdate and the UI updater, then
 * draws. Scene switches go through scheduled attachments and the action queue, so the old scene is
 * disposed before the new one is created.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.Iterator;

import unnamed.Stage;
import unnamed.Attachment;
import unnamed.ActionFactory;

/**
 * Sits at the root of the node tree as its own context, and receives raw input from Gdx.input once
 * initialize registers it.
 */
public class UiContext
        extends SceneNode
        implements InputProcessor {
    /**
     * Fallback language, set from Config.defaultLanguage by configure. getLanguageCode uses it
     * only while the saved settings code is null or empty.
     */
    public String languageCode = "en";
    public Renderer renderer;
    public UiContext.FontConfig defaultFont;
    public ObjectMap<String, UiContext.FontConfig> fontsByLanguage;
    /**
     * A value of 0 pauses onUpdate and uiUpdater in tick, while timers and the input dispatcher
     * keep running. The T and P keys change it.
     */
    protected int timeScale = 1;
    protected float totalTime = 0.0f;
    /**
     * actions advances only inside onUpdate, so it stops while timeScale is 0. timers advances in
     * tick on every frame.
     */
    public ActionQueue actions = new ActionQueue();
    public ActionQueue timers = new ActionQueue();
    public UiContext.Settings settings = new UiContext.Settings();
    public ObjectMap<String, ObjectMap<String, UiContext.LanguageEntry>> languageMeta;
    /**
     * Outer key is a group name from the common meta file. Inner key is a text name, which
     * getCommonText looks up by language code.
     */
    public ObjectMap<String, ObjectMap<String, String>> commonTexts;
    /**
     * sceneUpdater is updated from onUpdate, uiUpdater from tick after refresh, and languageNodes
     * is told to reapply texts when the language changes.
     */
    public DrawNodePool sceneUpdater;
    public DrawNodePool uiUpdater;
    public DrawNodePool languageNodes;
    public ScalingViewport viewport;
    /**
     * Set by layoutViewport and cleared at the end of every tick, so it is true only from a layout
     * until the next frame ends.
     */
    public boolean viewportReady;
    public InputDispatcher inputDispatcher;
    public MessageDispatcher messenger;
    public AssetLoader assetManager;
    public SceneManager sceneManager;
    public SoundManager soundManager, audio;
    public AtlasHolder textureAtlas;
    /**
     * Set once the reload hook has run after a load with reloadOnLoad. While it is set, later
     * loads skip the hook. disposeResources calls onReloadNeeded and clears it.
     */
    public boolean pendingReload;
    public long lastFrameTime;
    /**
     * Static pointer to the active context. It is set in the constructor and again on every tick,
     * and cleared by dispose only when it still points here.
     */
    public static UiContext instance;
    protected Scene currentScene;
    private Config config;
    /**
     * Counts failed asset updates in the async load. Assets are queued again only while the count
     * stays under 10.
     */
    private int loadRetries = 0;
    /**
     * Seconds during which touchDown is ignored. onUpdate counts it down and clamps it at zero.
     */
    private float inputBlockTime;
    /**
     * Null until the first layoutViewport, which rebuilds it from the laid-out node size.
     */
    private Rectangle viewBounds;
    private Array<Updatable> updatables;
    /**
     * Handler lists are created lazily by the add methods and set to null by dispose.
     */
    private Array<KeyDownHandler> keyDownHandlers;
    private Array<KeyUpHandler> keyUpHandlers;
    private Array<ScrollHandler> scrollHandlers;
    /**
     * Design resolution, 540x960 by default. configure overwrites it from the Config before the
     * first layout.
     */
    private int designWidth = 540;
    private int designHeight = 960;

    GestureDetector gestureDetector;

    public UiContext() {
        // The messenger is built first, so messages posted during the rest of construction already
        // have a handler.
        this.messenger = new MessageDispatcher(this::handleMessage);
        instance = this;
        context = this;
        this.namedChildren = new ObjectMap<>();
        this.renderer = new Renderer();
        new DefaultSetup();
        OrthographicCamera camera = new OrthographicCamera();
        // With y pointing down, world coordinates grow the same way as screen coordinates.
        camera.setToOrtho(true);
        // The viewport starts by stretching over the full backbuffer. layoutViewport later
        // replaces its world size.
        this.viewport = new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera);
        this.renderer.setProjection(camera.combined);
        this.stage = new Stage();
        this.inputDispatcher = new InputDispatcher();
        this.sceneUpdater =new DrawNodePool();
        this.uiUpdater =new DrawNodePool();
        this.languageNodes =new DrawNodePool();
        // audio and soundManager refer to the same instance.
        this.audio = this.soundManager = new SoundManager(this);
        this.lastFrameTime = System.currentTimeMillis();
        // Settings are loaded last. This fills the saved language before getLanguageCode is first
        // used.
        this.settings.load();
    }

    /**
     * Only queues loads; nothing finishes here. loadSceneWithProgress then blocks or polls. The
     * key must exist in config.sceneConfigs. Packages are queued first, then loose textures,
     * atlases, spines, models, sounds and fonts. The async load calls this again to queue assets
     * after an update failure.
     */
    private void queueSceneAssets(String key) {
        SceneConfig sceneConfig = this.config.sceneConfigs.get(key);

        // Load UI packages (combine 'packages' and 'extra packages')
        for (String packageKey : sceneConfig.packages) {
            this.queueAssetGroup(packageKey);
        }

        for (String packageKey : sceneConfig.extraPackages) {
            this.queueAssetGroup(packageKey);
        }

        for (String asset : sceneConfig.textures) {
            this.assetManager.loadTexture(asset);
        }

        for (String asset : sceneConfig.atlases) {
            this.assetManager.loadAtlas(asset);
        }

        for (String asset : sceneConfig.spines) {
            this.assetManager.loadTyped("spine", asset);
        }

        for (String asset : sceneConfig.models) {
            this.assetManager.loadModel(asset);
        }

        for (String asset : sceneConfig.sounds) {
            this.assetManager.loadSound(asset);
        }

        for (FontConfig fontConfig : sceneConfig.fontConfigs) {
            this.assetManager.loadFont(fontConfig, this.sceneManager);
        }
    }

    private void queueAssetGroup(String key) {
        // createAssets builds the package for the key. Only its texture, sound and model lists are
        // queued here.
        UiPackage uiPackage = this.sceneManager.createAssets(key);

        for (String asset : uiPackage.assetLists.textures) {
            this.assetManager.loadTexture(asset);
        }

        for (String asset : uiPackage.assetLists.sounds) {
            this.assetManager.loadSound(asset);
        }

        for (String asset : uiPackage.assetLists.models) {
            this.assetManager.loadModel(asset);
        }
    }

    /**
     * Settings.languageCode defaults to "", so with nothing saved and languageCode "en" this
     * returns "en". A saved "fr" wins over it.
     */
    public String getLanguageCode() {
        String code = this.settings.languageCode;
        return code != null && !code.isEmpty() ? this.settings.languageCode : this.languageCode;
    }

    /**
     * Needs config to be set already, by initialize or kept from an earlier run for reloadScene. A
     * new loader and a new scene manager are built on each call. Every scene entry is registered
     * before the first scene starts loading.
     */
    public void setupSceneLoading() {
        this.loadLanguageMeta();
        this.assetManager = new AssetLoader();

        for (int i = 0; i < this.config.loaderFactories.size; ++i) {
            AssetLoader.Factory factory = this.config.loaderFactories.get(i);
            AssetLoader.Loader loader = factory.create();
            this.assetManager.addLoader(loader);
        }

        this.sceneManager = new SceneManager(this);

        for (ObjectMap.Entry<String, SceneManager.SceneEntry> entry : this.config.sceneEntries) {
            this.sceneManager.register(entry.key, entry.value);
        }

        // Once the first scene's assets are done, a non-empty nextScene is opened by name.
        // Otherwise the startScene factory is used.
        this.loadSceneWithProgress(this.config.firstScene, (progress, isFinished) -> {
            if (isFinished) {
                if (this.config.nextScene != null && !this.config.nextScene.isEmpty()) {
                    this.changeScene(this.config.nextScene);
                } else {
                    this.switchToScene(this.config.startScene);
                }
            }

        });
    }

    /**
     * Called from tick only while timeScale is positive. Posted messages are flushed after the
     * action queue and before the stage. The scene updater waits until a scene manager exists.
     */
    @Override
    public void onUpdate(float dt) {
        // Reduce input block timer if active
        this.inputBlockTime -= dt;
        // Clamping keeps the timer at zero, so touchDown's > 0 check lets touches through once the
        // block has run out.
        if (this.inputBlockTime < 0.0f) {
            this.inputBlockTime = 0.0f;
        }

        // Update action queue
        this.actions.update(dt);

        // Process messages
        this.messenger.flush();

        // Update stage
        this.stage.act(dt);

        // Update sound
        this.soundManager.update(dt);

        // Update any custom updatables
        if (this.updatables != null) {
            for (int i = 0; i < this.updatables.size; ++i) {
                Updatable obj = this.updatables.items[i];
                obj.update(dt);
            }
        }

        // Finally update scene if loaded
        if (this.sceneManager != null) {
            this.sceneUpdater.update(dt);
        }
    }

    /**
     * Only acts when the code changes; a null current value always counts as a change. It has
     * the language nodes resolve their texts again and persists at once.
     */
    public void setLanguage(String langCode) {
        String current = this.settings.languageCode;
        if (current == null || !current.equals(langCode)) {
            this.settings.languageCode = langCode;
            this.languageNodes.applyLanguage();
            this.settings.save();
        }
    }

    /**
     * The disposed flag turns repeat calls into no-ops. The input processor is released only if it
     * is still this object, so a newer processor is left in place. onDispose runs before the
     * renderer is released.
     */
    @Override
    public void dispose() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        if (Gdx.input.getInputProcessor() == this) {
            Gdx.input.setInputProcessor(null);
        }
        this.onDispose();
        this.keyDownHandlers = null;
        this.keyUpHandlers = null;
        this.scrollHandlers = null;
        this.gestureDetector = null;
        this.stage.detach(this);
        if (this.renderer != null) {
            this.renderer.dispose();
            this.renderer = null;
        }

        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Reads the .jnxt file passed through ByteTransform, or else the plain JSON file. Bytes are
     * decoded with the platform default charset. With neither file present, it keeps any earlier
     * map (or makes an empty one) and returns before loading common texts. Each root child needs
     * string fields "key" and "name".
     */
    public void loadLanguageMeta() {
        // Try the .jnxt version first
        FileHandle handle = Gdx.files.internal("res/jsonmeta/LanguageMeta.jnxt");
        String json;
        if (handle.exists()) {
            byte[] bytes = ByteTransform.apply(handle.readBytes());
            json = new String(bytes);
        } else {
            json = null;
        }

        // Fall back to plain JSON
        if (json == null) {
            handle = Gdx.files.internal("res/jsonmeta/LanguageMeta.json");
            if (handle.exists()) {
                json = handle.readString();
            }
        }

        if (json == null) {
            if (this.languageMeta == null) {
                this.languageMeta = new ObjectMap<>();
            }
            return;
        }

        // Container for complete result
        ObjectMap<String, ObjectMap<String, LanguageEntry>> languages = new ObjectMap<>();
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(json);

        // Process each entry
        for (JsonValue entry = root.child; entry != null; entry = entry.next) {
            // Split entry key on '-'
            String[] keyParts = entry.getString("key").split("-");

            // Add proper namespace prefix if missing
            if (!keyParts[0].startsWith("ui")) {
                keyParts[0] = "ui://" + keyParts[0];
            }

            // Get or create category map
            ObjectMap<String, LanguageEntry> entries = languages.get(keyParts[0]);
            if (entries == null) {
                entries = new ObjectMap<>();
                languages.put(keyParts[0], entries);
            }

            // Get or create entry
            String name = entry.getString("name");
            LanguageEntry languageEntry = entries.get(name);
            if (languageEntry == null) {
                languageEntry = new LanguageEntry();
                entries.put(name, languageEntry);
            }

            // Handle special text entries
            if (keyParts.length >= 3) {
                String textsPart = keyParts[2];
                if (textsPart.startsWith("texts")) {
                    textsPart = textsPart.substring(6, textsPart.length());
                    if (languageEntry.textsByIndex == null) {
                        languageEntry.textsByIndex = new IntMap<>();
                    }

                    // Create sub-entry
                    LanguageEntry subEntry = new LanguageEntry();
                    languageEntry.textsByIndex.put(Integer.parseInt(textsPart), subEntry);
                    languageEntry = subEntry;
                }
            }

            // Process entry attributes
            JsonValue attribute = entry.child;
            while (attribute != null) {
                String attributeName = attribute.name;
                byte kind = -1;
                // Switches on the name's hash and confirms it with equals, so a different name
                // with the same hash still falls through to the default branch.
                switch (attributeName.hashCode()) {
                    case 3373707: // "name"
                        if (attributeName.equals("name")) {
                            kind = 0;
                        }
                        break;
                    case 106079: // "key"
                        if (attributeName.equals("key")) {
                            kind = 1;
                        }
                        break;
                    case 3357091: // "mode"
                        if (attributeName.equals("mode")) {
                            kind = 2;
                        }
                }

                switch (kind) {
                    case 0:
                    case 1:
                        // Skip name and key attributes
                        break;
                    case 2:
                        // Store mode attribute
                        languageEntry.mode = attribute.asInt();
                        break;
                    default:
                        // Store other attributes as strings
                        languageEntry.attributes.put(attribute.name, attribute.asString());
                }

                attribute = attribute.next;
            }
        }

        // Store result
        this.languageMeta = languages;

        // Now load common texts
        String commonJson = null;
        handle = Gdx.files.internal("res/jsonmeta/LanguageCommonMeta.jnxt");
        if (handle.exists()) {
            byte[] bytes = ByteTransform.apply(handle.readBytes());
            commonJson = new String(bytes);
        }

        if (commonJson == null) {
            handle = Gdx.files.internal("res/jsonmeta/LanguageCommonMeta.json");
            if (handle.exists()) {
                commonJson = handle.readString();
            }
        }

        // Without either common file, commonTexts keeps its previous value.
        if (commonJson != null) {
            JsonValue commonRoot = reader.parse(commonJson);
            ObjectMap<String, ObjectMap<String, String>> texts = new ObjectMap<>();

            // Process common texts
            JsonValue group = commonRoot.child;
            while (group != null) {
                ObjectMap<String, String> groupTexts = new ObjectMap<>();

                // Store key-value pairs
                JsonValue text = group.child;
                while (text != null) {
                    groupTexts.put(text.name, text.asString());
                    text = text.next;
                }

                texts.put(group.name, groupTexts);
                group = group.next;
            }

            this.commonTexts = texts;
        }
    }

    /**
     * Finds the group by key, or else the group named after the default languageCode. It then
     * reads the entry for the current language. For example, with key "ok" and language "de", it
     * returns commonTexts["ok"]["de"]. It returns "" when the group or the text is missing, or
     * when no common texts were loaded.
     */
    public String getCommonText(String key) {
        ObjectMap<String, ObjectMap<String, String>> texts = this.commonTexts;
        if (texts != null) {
            ObjectMap<String, String> byLanguage = this.commonTexts.get(key);
            if (byLanguage == null) {
                byLanguage = this.commonTexts.get(this.languageCode);
            }

            if (byLanguage != null) {
                String languageText = byLanguage.get(this.getLanguageCode());
                return languageText != null ? languageText : "";
            }
        }

        return "";
    }

    public Scene getCurrentScene() {
        return this.currentScene;
    }

    public Scene getScene() {
        return this.currentScene;
    }

    /**
     * config is stored before setupSceneLoading reads it. Input is registered last, so no event
     * arrives before the managers exist.
     */
    protected void initialize(Config config) {
        this.config = config;
        this.setupSceneLoading();
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Uses "auto", non-expanding. With a 540x960 design on 1080x2400, scale = 1080/540 = 2, giving
     * a 540x1200 world. The node's size is set to that view size, and viewBounds is built from
     * it.
     */
    public void layoutViewport() {
        UiContext.ScreenSize size = computeLayout("auto", this.designWidth, this.designHeight, false);
        this.viewport.setWorldSize(size.worldWidth, size.worldHeight);
        // Centres the camera on the new world size for the current backbuffer size.
        this.viewport.update(size.screenWidth, size.screenHeight, true);
        this.renderer.setProjection(this.viewport.getCamera().combined);
        this.viewport.getCamera().update();
        this.setSize(size.viewWidth, size.viewHeight);
        // computeLayout is called with isExpanding false, so the scale is always 1 here.
        this.setUniformScale(size.uniformScale);
        this.viewportReady = true;
        this.viewBounds = new Rectangle(0.0F, 0.0F, this.getWidth(), this.getHeight());
    }

    /**
     * Rebuilds everything from the kept Config: the scene, children and resources go first, then
     * the loaders are rebuilt and the viewport is laid out again. keyUp calls it for key code 248.
     */
    public void reloadScene() {
        if (this.currentScene != null) {
            this.currentScene.dispose();
            this.currentScene = null;
        }

        this.disposeChildren();
        this.disposeResources();
        this.setupSceneLoading();
        this.layoutViewport();
    }

    /**
     * The per-frame entry point, and a no-op after dispose. The delta is clamped to 0.05 s, so a
     * 0.2 s hitch advances only 0.05 s. A negative delta becomes 0.01 s.
     */
    public void tick() {
        if (this.disposed) {
            return;
        }
        instance = this;
        this.lastFrameTime = System.currentTimeMillis();
        float deltaTime = Gdx.graphics.getDeltaTime();
        if (deltaTime < 0.0F) {
            deltaTime = 0.01F;
        }
        if (deltaTime > 0.05F) {
            deltaTime = 0.05F;
        }

        this.totalTime += deltaTime;
        this.inputDispatcher.update(this, deltaTime);
        this.timers.update(deltaTime);
        // Read once, so onUpdate and the UI updater make the same paused or running choice even if
        // onUpdate changes timeScale.
        int scale = this.timeScale;
        if (scale > 0) {
            this.onUpdate(deltaTime);
        }
        this.refresh();
        if (scale > 0 && this.sceneManager != null) {
            this.uiUpdater.update(deltaTime);
        }
        // begin and end always run, even when the node is disabled and nothing is drawn.
        this.renderer.begin();
        if (this.enabled) {
            this.draw(this.renderer);
        }
        this.renderer.end();
        this.viewportReady = false;
    }

    /**
     * Keeps the current scene the same size as the root node before the change spreads further.
     */
    @Override
    protected void notifyChanged() {
        if (this.currentScene != null) {
            this.currentScene.setSize(this.getWidth(), this.getHeight());
        }

        super.notifyChanged();
    }

    /**
     * Unloads only the scene's packages (not extra packages, loose assets or fonts) that the scene
     * manager still holds. A package that was already removed is skipped.
     */
    public void unloadSceneAssets(String sceneName) {
        UiContext.SceneConfig sceneConfig = this.config.sceneConfigs.get(sceneName);
        Iterator<String> packageIterator = sceneConfig.packages.iterator();

        while (packageIterator.hasNext()) {
            String packageKey = packageIterator.next();
            UiPackage uiPackage = this.sceneManager.findAssets(packageKey);
            if (uiPackage != null) {
                for (String asset : uiPackage.assetLists.textures) {
                    this.assetManager.unload(asset);
                }

                for (String asset : uiPackage.assetLists.sounds) {
                    this.assetManager.unload(asset);
                }

                for (String asset : uiPackage.assetLists.models) {
                    this.assetManager.unload(asset);
                }

                this.sceneManager.removeAssets(packageKey);
            }
        }

    }

    public Rectangle getViewBounds() {
        return this.viewBounds;
    }

    /**
     * Returns false after dispose or before a scene manager exists. Otherwise handlers run in
     * order until one returns true, and the method returns true whether or not any handler did.
     */
    @Override
    public boolean keyDown(int keyCode) {
        if (this.disposed || this.sceneManager == null) {
            return false;
        }
        if (this.keyDownHandlers != null) {
            for (int i = 0; i < this.keyDownHandlers.size; i++) {
                if (this.keyDownHandlers.items[i].onKeyDown(keyCode)) {
                    return true;
                }
            }
        }

        return true;
    }

    /**
     * Registered handlers run first, and any handler returning true stops the built-in key
     * handling. The method returns false after a built-in key.
     */
    @Override
    public boolean keyUp(int keyCode) {
        if (this.disposed || this.sceneManager == null) {
            return false;
        }
        if (this.keyUpHandlers != null) {
            for (int i = 0; i < this.keyUpHandlers.size; i++) {
                if (this.keyUpHandlers.items[i].onKeyUp(keyCode)) {
                    return true;
                }
            }
        }

        switch (keyCode) {
            case Input.Keys.F1:
                Gdx.app.exit();
                break;
            // P resumes a paused timeScale and registers an attachment that sets timeScale back to
            // 0 when it runs.
            case Input.Keys.P:
                if (this.timeScale <= 0) {
                    this.timeScale = 1;
                }
                this.registerAttachment(ActionFactory.schedule(s -> this.timeScale = 0));
                break;
            case Input.Keys.T:
                this.timeScale = (this.timeScale > 0) ? 0 : 1;
                break;
            case 248:
                this.reloadScene();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * sceneManager is read when the factory runs, not at this call. There is no delay and no
     * callback.
     */
    public void changeScene(String sceneName) {
        this.switchToSceneAfter(() -> {
            return this.sceneManager.create(sceneName);
        }, 0.0F, null);
    }

    /**
     * Runs the reload hook first if one is pending, then clears actions and releases the atlas,
     * sound, asset loader and scene manager. Fields set to null are skipped on later calls.
     * soundManager keeps its reference and is disposed on every call.
     */
    public void disposeResources() {
        if (this.pendingReload) {
            this.onReloadNeeded();
            this.pendingReload = false;
        }
        this.actions.clear();
        this.sendToBack();
        if (this.textureAtlas != null) {
            this.textureAtlas.dispose();
            this.textureAtlas = null;
        }

        this.soundManager.dispose();
        if (this.assetManager != null) {
            this.assetManager.dispose();
            this.assetManager = null;
        }

        if (this.sceneManager != null) {
            this.sceneManager.dispose();
            this.sceneManager = null;
        }

    }

    public String getFontKey() {
        // Uses the font for the current language, or else the default font. fontsByLanguage is
        // null until configure runs.
        UiContext.FontConfig fontConfig = this.fontsByLanguage.get(this.getLanguageCode());
        return fontConfig != null ? fontConfig.key : this.defaultFont.key;
    }

    /**
     * Renderer state and passes are set before layout. Layout comes before initialize, so the node
     * size is set before the first scene is created.
     */
    public void configure(Config config) {
        this.defaultFont = config.defaultFont;
        this.languageCode = config.defaultLanguage;
        this.fontsByLanguage = config.fontsByLanguage;
        this.designWidth = config.designWidth;
        this.designHeight = config.designHeight;
        // The render state is set before the passes are added.
        this.renderer.setState(new RenderState());

        for (int i = 0; i < config.rendererFactories.size; ++i) {
            Renderer.Factory factory = config.rendererFactories.get(i);
            RenderPass pass = factory.create();
            this.renderer.addPass(pass);
        }

        this.layoutViewport();
        this.initialize(config);
        this.refresh();
        // attachRecursive runs after refresh, once initialize has set up loading.
        this.attachRecursive();
    }

    @Override
    public void onDispose() {
        super.onDispose();
        this.disposeResources();
    }

    /**
     * amountY is truncated and then negated: 1.0 gives -1 and 0.5 gives 0. Every handler gets the
     * value and their results are ignored. The method always returns false.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        if (this.scrollHandlers != null) {
            for (int i = 0; i < this.scrollHandlers.size; ++i) {
                this.scrollHandlers.items[i].onScroll(-(int) amountY);
            }
        }

        return false;
    }

    /**
     * Only touchDown honours inputBlockTime, so drags and releases still pass through while input
     * is blocked. The gesture detector gets the raw coordinates before the dispatcher does.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (this.disposed) {
            return false;
        } else if (this.inputBlockTime > 0.0F) {
            return false;
        } else {
            if (this.gestureDetector != null) {
                this.gestureDetector.touchDown(screenX, screenY, pointer, button);
            }

            return this.inputDispatcher.touchDown(this.viewport, this, screenX, screenY, pointer, button);
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (this.disposed) {
            return false;
        } else {

            if (this.gestureDetector != null) {
                this.gestureDetector.touchDragged(screenX, screenY, pointer);
            }

            return this.inputDispatcher.touchDragged(this.viewport, this, screenX, screenY, pointer);
        }
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Reports every typed character as handled.
     */
    @Override
    public boolean keyTyped(char character) {
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (this.disposed) {
            return false;
        } else {
            if (this.gestureDetector != null) {
                this.gestureDetector.touchUp(screenX, screenY, pointer, button);
            }

            return this.inputDispatcher.touchUp(this.viewport, this, screenX, screenY, pointer, button);
        }
    }

    /**
     * A cancelled touch is handled exactly like a release.
     */
    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return this.touchUp(screenX, screenY, pointer, button);
    }

    public void onBackPressed() {
        this.inputDispatcher.handleBack(this);
    }

    /**
     * Looks up the package by the scene key itself, not by the scene's package list. It does
     * nothing if the package is not loaded. After unloading, it removes the package and asks for
     * garbage collection.
     */
    public void unloadScene(String sceneKey) {
        UiPackage uiPackage = this.sceneManager.findAssets(sceneKey);
        if (uiPackage != null) {
            Iterator<String> assetIterator = uiPackage.assetLists.textures.iterator();

            String asset;
            while (assetIterator.hasNext()) {
                asset = assetIterator.next();
                this.assetManager.unload(asset);
            }

            assetIterator = uiPackage.assetLists.sounds.iterator();

            while (assetIterator.hasNext()) {
                asset = assetIterator.next();
                this.assetManager.unload(asset);
            }

            assetIterator = uiPackage.assetLists.models.iterator();

            while (assetIterator.hasNext()) {
                asset = assetIterator.next();
                this.assetManager.unload(asset);
            }

            this.sceneManager.removeAssets(sceneKey);
            System.gc();
        }
    }

    /**
     * Does nothing if the package already exists. Otherwise it queues the package's textures,
     * sounds and models and blocks in finishLoading until they are loaded.
     */
    public void preloadScene(String sceneKey) {
        if (this.sceneManager.findAssets(sceneKey) != null) {
            return;
        }
        UiPackage uiPackage = this.sceneManager.createAssets(sceneKey);

        for (String asset : uiPackage.assetLists.textures) {
            this.assetManager.loadTexture(asset);
        }

        for (String asset : uiPackage.assetLists.sounds) {
            this.assetManager.loadSound(asset);
        }

        for (String asset : uiPackage.assetLists.models) {
            this.assetManager.loadModel(asset);
        }

        this.assetManager.finishLoading();
    }

    /**
     * "auto" picks fixed_width when the screen is narrower than the design aspect. For 540x960 on
     * 1080x2400, 960*1080/2400 = 432 < 540, so fixed_width. On 1920x1080 it gives 1706 >= 540, so
     * fixed_height. Any other strategy string is treated as fixed_height.
     */
    public static UiContext.ScreenSize computeLayout(String layoutStrategy, int containerWidth, int containerHeight, boolean isExpanding) {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        float designWidth = containerWidth;
        float designHeight = containerHeight;
        String layoutMode = "fixed_height";

        // "auto" picks fixed width when the screen is narrower than the design aspect ratio
        if (layoutStrategy.equals("auto") && designHeight * screenWidth / screenHeight < designWidth) {
            layoutMode = "fixed_width";
        }

        return computeLayoutSize(layoutMode, screenWidth, screenHeight, designWidth, designHeight, isExpanding);
    }

    /**
     * Expanding keeps the world at screen pixels and grows the free design side. For fixed_height
     * on 1920x1080 with 540x960, the view is 1706x960 and uniformScale is 1.125. Non-expanding
     * divides the screen by the fixed side's scale, sets the view equal to the world and keeps the
     * scale at 1. An unknown mode uses scale 1. Sizes are truncated to int.
     */
    private static UiContext.ScreenSize computeLayoutSize(String layoutMode, float screenWidth, float screenHeight, float designWidth, float designHeight, boolean isExpanding) {
        float uniformScale = 1.0F;
        float worldWidth;
        float worldHeight;
        if (isExpanding) {
            if (layoutMode.equals("fixed_height")) {
                designWidth = screenWidth * designHeight / screenHeight;
                uniformScale = screenHeight / designHeight;
            } else if (layoutMode.equals("fixed_width")) {
                designHeight = screenHeight * designWidth / screenWidth;
                uniformScale = screenWidth / designWidth;
            }

            worldWidth = screenWidth;
            worldHeight = screenHeight;
        } else {
            float scale;
            if (layoutMode.equals("fixed_height")) {
                scale = screenHeight / designHeight;
            } else if (layoutMode.equals("fixed_width")) {
                scale = screenWidth / designWidth;
            } else {
                scale = 1.0F;
            }

            worldWidth = screenWidth / scale;
            worldHeight = screenHeight / scale;
            designWidth = worldWidth;
            designHeight = worldHeight;
        }

        UiContext.ScreenSize size = new UiContext.ScreenSize();
        size.screenWidth = (int) screenWidth;
        size.screenHeight = (int) screenHeight;
        size.worldWidth = (int) worldWidth;
        size.worldHeight = (int) worldHeight;
        size.viewWidth = (int) designWidth;
        size.viewHeight = (int) designHeight;
        size.uniformScale = uniformScale;
        return size;
    }

    /**
     * Removal compares by identity. Nothing happens if no handler was ever added.
     */
    public void removeKeyUpHandler(KeyUpHandler handler) {
        if (this.keyUpHandlers != null) {
            this.keyUpHandlers.removeValue(handler, true);
        }
    }

    public void removeScrollHandler(ScrollHandler handler) {
        if (this.scrollHandlers != null) {
            this.scrollHandlers.removeValue(handler, true);
        }
    }

    /**
     * Sync loading blocks, runs the reload hook if allowed, and reports (1, true) once. Async
     * loading polls through a repeating attachment. Because finished is read before update,
     * completion is reported on the poll after the loader finishes.
     */
    public void loadSceneWithProgress(String key, ProgressCallback callback) {
        UiContext.SceneConfig sceneConfig = this.config.sceneConfigs.get(key);
        this.queueSceneAssets(key);
        if (sceneConfig.sync) {
            this.assetManager.finishLoading();
            if (!this.pendingReload && sceneConfig.reloadOnLoad) {
                this.pendingReload = true;
                this.onAssetsReloaded();
            }

            callback.onProgress(1.0F, true);
        } else {
            this.loadRetries = 0;
            Attachment loadTask = ActionFactory.schedule(task -> {
                boolean finished = this.assetManager.isFinished();
                try {
                    this.assetManager.update();
                } catch (Exception e) {
                    // Assets are queued again on failures 1 to 9 of this load. From the tenth
                    // failure on, only the stack trace is printed.
                    if (++this.loadRetries < 10) {
                        this.queueSceneAssets(key);
                    }

                    e.printStackTrace();
                }

                float progress = this.assetManager.getProgress();
                // The first completion with reloadOnLoad runs the hook and reports progress 0.01
                // lower, for example 0.99, as not finished. The next poll can then finish because
                // pendingReload is set.
                if (finished && !this.pendingReload && sceneConfig.reloadOnLoad) {
                    this.pendingReload = true;
                    this.onAssetsReloaded();
                    progress -= 0.01F;
                    finished = false;
                }

                if (finished) {
                    task.setRepeatCount(0);
                }

                callback.onProgress(progress, finished);
            });
            loadTask.setRepeatCount(-1);
            this.registerAttachment(loadTask);
        }

    }

    public void switchToScene(SceneFactory factory) {
        this.switchToSceneAfter(factory, 0.0F, null);
    }

    /**
     * Works in two stages. After the delay, the old scene is disposed and its "scene" name
     * removed. The new scene is then created through actions. Because actions advances only in
     * onUpdate, creation waits while timeScale is 0.
     */
    public void switchToSceneAfter(SceneFactory sceneFactory, float delay, SceneCallback callback) {
        this.registerAttachment(ActionFactory.schedule(delay, task -> {
            if (this.currentScene != null) {
                this.currentScene.dispose();
                this.currentScene = null;
                this.namedChildren.remove("scene");
            }

            this.actions.runAfter(0.0F, () -> {
                Scene scene = sceneFactory.create();
                this.currentScene = scene;
                this.namedChildren.put("scene", scene);
                this.currentScene.setSize(this.getWidth(), this.getHeight());
                this.addChild(this.currentScene);
                // Flags child ordering for rebuild now that the scene is a new child. The callback
                // runs only after the scene is sized and added.
                this.zOrderDirty = true;
                if (callback != null) {
                    callback.onSceneCreated(scene);
                }

            });
        }));
    }

    /**
     * Handlers are appended, duplicates included, and run in the order added. The handler is
     * returned so it can be passed to the remove method later.
     */
    public KeyDownHandler addKeyDownHandler(KeyDownHandler handler) {
        if (this.keyDownHandlers == null) {
            this.keyDownHandlers = new Array<>(KeyDownHandler.class);
        }

        this.keyDownHandlers.add(handler);
        return handler;
    }

    public KeyUpHandler addKeyUpHandler(KeyUpHandler handler) {
        if (this.keyUpHandlers == null) {
            this.keyUpHandlers = new Array<>(KeyUpHandler.class);
        }

        this.keyUpHandlers.add(handler);
        return handler;
    }

    public ScrollHandler addScrollHandler(ScrollHandler handler) {
        if (this.scrollHandlers == null) {
            this.scrollHandlers = new Array<>(ScrollHandler.class);
        }

        this.scrollHandlers.add(handler);
        return handler;
    }

    /**
     * Delivered to handleMessage on the next messenger flush in onUpdate, so only while time is
     * not paused.
     */
    public void post(Object message) {
        this.messenger.post(message);
    }

    /**
     * Runnables run and ArgsCallbacks receive the args. Events of any other type are ignored.
     */
    protected void handleMessage(int msgId, Object evt, Object[] args) {
        if (evt instanceof Runnable) {
            ((Runnable) evt).run();
        } else if (evt instanceof ArgsCallback) {
            ((ArgsCallback) evt).handle(args);
        }
    }

    public void onReady() {}

    public void onAssetsReloaded() {
        throw null;
    }

    public void onReloadNeeded() {
        throw null;
    }

    /**
     * Receives the negated, truncated vertical scroll amount. Its return value is ignored.
     */
    public interface ScrollHandler {
        boolean onScroll(int amount);
    }

    /**
     * Return true to stop later handlers and the built-in keys.
     */
    public interface KeyUpHandler {
        boolean onKeyUp(int keyCode);
    }

    /**
     * Return true to stop later handlers. keyDown reports the key as handled either way.
     */
    public interface KeyDownHandler {
        boolean onKeyDown(int keyCode);
    }

    /**
     * The sync path calls it once with 1 and true. The async path calls it on every poll with the
     * loader's progress.
     */
    public interface ProgressCallback {
        void onProgress(float progress, boolean finished);
    }

    public interface SceneCallback {
        void onSceneCreated(Scene scene);
    }

    public interface SceneFactory {
        Scene create();
    }

    public interface ArgsCallback {
        void handle(Object[] args);
    }

    public interface Updatable {
        void update(float dt);
    }

    /**
     * The defaults match the 540x960 design. computeLayoutSize overwrites every field.
     */
    private static class ScreenSize {
        int screenWidth = 540;
        int screenHeight = 960;
        int worldWidth = 540;
        int worldHeight = 960;
        int viewWidth = 540;
        int viewHeight = 960;
        float uniformScale = 1.0F;
    }

    /**
     * Kept after initialize and read again by scene loading and reloads. firstScene must be a key
     * in sceneConfigs, and a non-empty nextScene takes precedence over startScene.
     */
    public static class Config {
        public ObjectMap<String, FontConfig> fontsByLanguage = new ObjectMap<>();
        public String firstScene;
        public UiContext.FontConfig defaultFont;
        public SceneFactory startScene;
        public ObjectMap<String, UiContext.SceneConfig> sceneConfigs = new ObjectMap<>();
        public String nextScene;
        public Array<AssetLoader.Factory> loaderFactories = new Array<>();
        public Array<Renderer.Factory> rendererFactories = new Array<>();
        public ObjectMap<String, SceneManager.SceneEntry> sceneEntries = new ObjectMap<>();
        public int designWidth = 540;
        public int designHeight = 960;
        public String defaultLanguage = "en";
    }

    /**
     * textsByIndex stays null until a key has a third part starting with "texts". attributes holds
     * every field other than name, key and mode.
     */
    public static class LanguageEntry {
        public IntMap<LanguageEntry> textsByIndex = null;
        public int mode;
        public ObjectMap<String, String> attributes = new ObjectMap<>();
    }

    /**
     * sync selects the blocking load. reloadOnLoad, true by default, runs onAssetsReloaded after
     * loading unless a reload is already pending.
     */
    public static class SceneConfig {
        public boolean sync = false;
        public Array<String> extraPackages = new Array<>(String.class);
        public Array<String> packages = new Array<>(String.class);
        public Array<UiContext.FontConfig> fontConfigs = new Array<>(UiContext.FontConfig.class);
        public Array<String> atlases = new Array<>(String.class);
        public Array<String> spines = new Array<>(String.class);
        public Array<String> models = new Array<>(String.class);
        public Array<String> sounds = new Array<>(String.class);
        public Array<String> textures = new Array<>(String.class);
        public boolean reloadOnLoad = true;

        public SceneConfig() {
        }
    }

    public static class FontConfig {
        public String sourcePath;
        public int size = 60;
        public int index;
        public String fontName;
        public String key;
        public String filePath;
        public float offset = 0.0F;
        public float scaleX = 1.0F;
        public float scaleY = 1.0F;
        public String charset;
        public String fallbackName, baseName, name;

        public FontConfig(String fontPath, int fontSize) {
            this.setup(fontPath, fontSize, 0);
        }

        /**
         * For "res/fonts/main.ttf", size 40, index 0, fontName is "fonts/main" and key is
         * "fonts/main|40|0". Each replace removes every occurrence of its text, not just a prefix
         * or suffix.
         */
        void setup(String fontPath, int fontSize, int fontIndex) {
            this.filePath = fontPath;
            String name = fontPath.replace("res/", "");
            name = name.replace(".otf", "");
            name = name.replace(".ttf", "");
            this.fontName = name;
            this.index = fontIndex;
            this.sourcePath = fontPath;
            this.size = fontSize;
            this.key = this.fontName + "|" + this.size + "|" + this.index;
            this.fallbackName = this.key;
            this.baseName = this.name = this.fontName;
        }

        /**
         * charset is set before setup, which leaves it unchanged. The two-argument constructor
         * leaves charset null and uses index 0.
         */
        public FontConfig(String fontPath, int fontSize, int fontIndex, String charset) {
            this.charset = charset;
            this.setup(fontPath, fontSize, fontIndex);
        }
    }

    /**
     * Stored in the "CommonSetting" preferences. save needs load to have run first, since prefs is
     * assigned only there.
     */
    public static class Settings {
        private Preferences prefs;
        public boolean soundOn = true;
        public boolean musicOn = true;
        /**
         * "" means no language has been chosen yet, so getLanguageCode falls back to the context's
         * default.
         */
        public String languageCode = "";
        public boolean shakeOn = true;

        public Settings() {
        }

        /**
         * Each field's current value is used as the default when no value is stored.
         */
        public void load() {
            this.prefs = Gdx.app.getPreferences("CommonSetting");
            this.soundOn = this.prefs.getBoolean("isSoundOpen", this.soundOn);
            this.musicOn = this.prefs.getBoolean("isMusicOpen", this.musicOn);
            this.languageCode = this.prefs.getString("languageCode", this.languageCode);
            this.shakeOn = this.prefs.getBoolean("isShockOpen", this.shakeOn);
        }

        public void save() {
            this.prefs.putBoolean("isSoundOpen", this.soundOn);
            this.prefs.putBoolean("isMusicOpen", this.musicOn);
            this.prefs.putString("languageCode", this.languageCode);
            this.prefs.putBoolean("isShockOpen", this.shakeOn);
            // flush writes the values to storage. Without it, the puts are not persisted.
            this.prefs.flush();
        }
    }
}
