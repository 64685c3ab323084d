/*
 * Drives the loading of one asset across repeated update calls, taking a different path for
 * synchronous and asynchronous loaders. A synchronous loader is asked for its dependencies on the
 * first update and loads the asset on that update or a later one. An asynchronous loader's
 * background work runs as this task on the executor. One run resolves dependencies, or starts
 * loading at once if there are none. A second run does the background load when still needed, and
 * update finishes each with loadSync on the calling thread. The volatile fields are the state
 * shared between that thread and the executor's worker.
 */
package com.badlogic.gdx.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

public class AssetLoadTask
		implements AsyncTask<Void> {
	AssetManager manager;
	public final AssetDescriptor descriptor;
	final AssetLoader loader;
	final AsyncExecutor executor;
	/**
	 * Set from TimeUtils.nanoTime only when the manager's log is at debug level; otherwise it
	 * stays 0.
	 */
	public final long startTime;
	/**
	 * Set by the worker when there were no dependencies and loadAsync already ran in the first
	 * pass, so update can skip the second executor run.
	 */
	volatile boolean asyncStarted = false;
	public volatile boolean dependenciesLoaded = false;
	public volatile Array<AssetDescriptor> dependencies;
	volatile AsyncResult<Void> dependencyTask = null;
	volatile AsyncResult<Void> assetTask = null;
	volatile Object asset = null;
	int syncCount = 0;
	public volatile boolean stopped = false;

	public AssetLoadTask(AssetManager manager, AssetDescriptor descriptor, AssetLoader loader, AsyncExecutor executor) {
		this.manager = manager;
		this.descriptor = descriptor;
		this.loader = loader;
		this.executor = executor;
		this.startTime = manager.log.getLevel() == Application.LOG_DEBUG ? TimeUtils.nanoTime() : 0;
	}

	@Override
	public Void call()  {
		return loadAsync();
	}

	public Void loadAsync() {
		// Runs on the executor. Update sets dependenciesLoaded only after the first run has
		// finished, so the first run looks up dependencies and any later run performs the
		// background load.
		AsynchronousAssetLoader<Object, AssetLoaderParameters<Object>> asyncLoader = (AsynchronousAssetLoader)loader;
		if (!dependenciesLoaded) {
			dependencies = asyncLoader.getDependencies(descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
			if (dependencies != null) {
				manager.injectDependencies(descriptor.fileName, dependencies);
			} else {
				asyncLoader.loadAsync(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
				asyncStarted = true;
			}

		} else {
			asyncLoader.loadAsync(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
		}
		return null;
	}



	/**
	 * Returns true once an asset exists; a loader that returns null keeps the task pending, and
	 * the next call tries again.
	 */
	public boolean update()  {
		syncCount++;
		if (loader instanceof SynchronousAssetLoader) {
			loadSynchronously();
		} else {
			loadAsynchronously();
		}
		if (asset != null) return true;
		return false;
	}

	private void loadSynchronously() {
		SynchronousAssetLoader<Object, AssetLoaderParameters<Object>> syncLoader = (SynchronousAssetLoader)this.loader;
		if (!this.dependenciesLoaded) {
			// Set before the lookup, so the next update goes straight to load whether or not
			// dependencies were found.
			this.dependenciesLoaded = true;
			this.dependencies = syncLoader.getDependencies(descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
			if (this.dependencies == null) {
				this.asset = syncLoader.load(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
				return;
			}
			manager.injectDependencies(descriptor.fileName, this.dependencies);
		} else {
			this.asset = syncLoader.load(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
		}
	}

	private void loadAsynchronously() {
		AsynchronousAssetLoader<Object, AssetLoaderParameters<Object>> asyncLoader = (AsynchronousAssetLoader)this.loader;
		if (!this.dependenciesLoaded) {
			if (this.dependencyTask == null) {
				// The first update submits this task so call runs the dependency pass on the
				// executor; later updates only poll it.
				this.dependencyTask = this.executor.submit((AsyncTask<Void>)this);
			} else if (this.dependencyTask.isDone()) {
				try {
					// get rethrows any failure from the worker, which is wrapped here with the
					// file name.
					this.dependencyTask.get();
				} catch (Exception e) {
					throw new GdxRuntimeException("Couldn't load dependencies of asset: " + descriptor.fileName, e);
				}
				this.dependenciesLoaded = true;
				if (this.asyncStarted) this.asset = asyncLoader.loadSync(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
			}
		} else if ((this.assetTask == null) && (!asyncStarted)) {
			this.assetTask = this.executor.submit((AsyncTask<Void>)this);
		} else if (this.asyncStarted) {
			this.asset = asyncLoader.loadSync(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
		} else if (this.assetTask.isDone()) {
			try {
				this.assetTask.get();
			} catch (Exception e) {
				throw new GdxRuntimeException("Couldn't load asset: " + descriptor.fileName, e);
			}
			this.asset = asyncLoader.loadSync(manager, descriptor.fileName, resolveFile(loader, descriptor), descriptor.params);
		}
	}

	private FileHandle resolveFile(AssetLoader loader, AssetDescriptor descriptor) {
		// Caches the resolved handle on the descriptor, so loader.resolve runs once per descriptor
		// although every step asks for the file.
		if (descriptor.file == null) descriptor.file = loader.resolve(descriptor.fileName);
		return descriptor.file;
	}

	public Object getAsset() {
		return this.asset;
	}
}
