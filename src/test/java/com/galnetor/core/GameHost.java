/*
 * Starts the game's launcher on the host at 540x960 with a dynamic-proxy bridge, then blocks until
 * the game shows its GameScene with a scratch box. The proxy logs every bridge call by name, keeps
 * the callback the game registers and returns neutral values. Tests can read the calls and the
 * callback from their own thread while the game runs on its own, and onGame runs work on the game
 * thread and waits for the result.
 */
package com.galnetor.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.galnetor.gamebridge.GameApplication;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gdxhost.GdxHost;
import unnamed.GameBridge;
import unnamed.GameCallback;

/**
 * Runs the game's own listener on the stand-in host with a bridge that records what the game
 * asks of the platform.
 */
class GameHost {
    /**
     * Written on the game thread and read by tests, hence a copy-on-write list.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Set from the game thread through setGameCallback; volatile so that test threads see it.
     */
    volatile GameCallback callback;
    final GameApplication.Launcher launcher;

    GameHost() throws Exception {
        GameBridge bridge = (GameBridge) Proxy.newProxyInstance(GameBridge.class.getClassLoader(),
                new Class<?>[]{GameBridge.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    switch (method.getName()) {
                        case "setGameCallback":
                            callback = (GameCallback) args[0];
                            return null;
                        case "getStateMap":
                            return new ObjectMap<String, Object>();
                        case "getSwitch":
                            // Returns the second argument as the switch value.
                            return args[1];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "recording bridge";
                    }
                    // Any other call gets false, 0 or 0L for those primitive return types, and
                    // null otherwise.
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                            : type == int.class ? (Object) 0 : null;
                });
        launcher = new GameApplication.Launcher(bridge);
        GdxHost.start(launcher, 540, 960);
        // Waits up to 20 s for the root, the scene and its scratch box, which are created on the
        // game thread.
        waitFor(() -> launcher.root != null && launcher.root.getCurrentScene() instanceof GameScene
                && ((GameScene) launcher.root.getCurrentScene()).scratchBox != null, 20);
    }

    GameRoot root() {
        return launcher.root;
    }

    GameScene scene() {
        return (GameScene) launcher.root.getCurrentScene();
    }

    <T> T onGame(Callable<T> task) throws Exception {
        // Posted to the game loop; get waits at most 10 s and wraps an exception from the task in
        // an ExecutionException.
        FutureTask<T> future = new FutureTask<>(task);
        Gdx.app.postRunnable(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Polls every 20 ms and fails with an AssertionError once the deadline has passed.
            Thread.sleep(20);
        }
    }

    void exit() throws Exception {
        Gdx.app.exit();
        // exit only asks the loop to stop, so the pause gives it time to act on that request.
        Thread.sleep(200);
    }
}
