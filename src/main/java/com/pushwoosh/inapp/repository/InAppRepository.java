/*
 * Keeps the local rich-media set in step with the server and makes single entries ready to show.
 * syncInApps fetches the list synchronously, saves it and posts a ready event to the main thread,
 * then downloads every entry whose stored copy is not current. loadRichMedia and getHtmlData make
 * sure one entry's files are present first. If a download for that entry is already running, they
 * wait for its deploy event on the event bus; otherwise they download it themselves. The class
 * also sends events, tags and user merges asynchronously, turning network failures into in-app
 * exceptions.
 */
package com.pushwoosh.inapp.repository;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.WorkerThread;

import com.pushwoosh.thread.ThreadProvider;
import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.MergeUserException;
import com.pushwoosh.exception.PostEventException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.RequestCallback;
import com.pushwoosh.function.Result;
import com.pushwoosh.inapp.exception.InAppException;
import com.pushwoosh.inapp.mapper.HtmlMapper;
import com.pushwoosh.inapp.html.HtmlData;
import com.pushwoosh.inapp.repository.download.LoadResult;
import com.pushwoosh.inapp.repository.download.RichMediaDownloader;
import com.pushwoosh.inapp.repository.model.RichMedia;
import com.pushwoosh.inapp.storage.RichMediaFileProvider;
import com.pushwoosh.inapp.storage.RichMediaStorage;
import com.pushwoosh.inapp.event.InAppEvent;
import com.pushwoosh.inapp.event.InAppsReadyEvent;
import com.pushwoosh.internal.event.EventBus;
import com.pushwoosh.internal.event.Subscription;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.internal.utils.PWLog;
import com.pushwoosh.tags.TagsBundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class InAppRepository
{

	private final RequestManager              requestManager;
	private final RichMediaStorage         inAppStorage;
	private final RichMediaDownloader   inAppFileManager;
	private final HtmlMapper                     htmlMapper;
	private final RichMediaValidator resourceValidator;
	/**
	 * Bound to the main looper, so notifyReady runs on the UI thread whichever worker thread calls
	 * syncInApps.
	 */
	private final Handler                         mainHandler = new Handler(Looper.getMainLooper());

	public InAppRepository(
			RequestManager requestManager,
			RichMediaStorage inAppStorage,
			RichMediaDownloader inAppFileManager,
			HtmlMapper htmlMapper,
			RichMediaFileProvider fileProvider
	)
	{
		this.requestManager = requestManager;
		this.inAppStorage = inAppStorage;
		this.inAppFileManager = inAppFileManager;
		this.htmlMapper = htmlMapper;

		// The validator reads the same storage instance, so its checks see exactly what syncInApps
		// saved.
		resourceValidator = new RichMediaValidator(inAppStorage, fileProvider);
	}

	@WorkerThread
	public Result<Void, NetworkException> syncInApps()
	{
		GetInAppsRequest request = new GetInAppsRequest();
		Result<List<RichMedia>, NetworkException> response = requestManager.sendRequestSync(request);
		List<RichMedia> richMediaList = response.getData();

		// On failure the data read above is ignored and only the network exception is passed on.
		if (!response.isSuccess())
		{
			return Result.fromException(response.getException());
		}

		// A null or empty list counts as success, but nothing is saved, no ready event is sent and
		// nothing is downloaded.
		if (richMediaList == null || richMediaList.isEmpty())
		{
			return Result.fromData(null);
		}

		// The ready event is posted right after saving and before any download, so listeners can
		// see entries whose files are not on disk yet.
		List<String> missingAttributesRichMedia = inAppStorage.save(richMediaList);
		mainHandler.post(InAppRepository::notifyReady);

		for (String code : missingAttributesRichMedia)
		{
			// Every code returned by save has its downloaded resources removed before the download
			// pass.
			inAppFileManager.removeResources(code);
		}

		// The LoadResult is dropped, so a failed download does not turn the sync into a failure.
		fetchMissing(richMediaList);

		return Result.fromData(null);
	}

	/**
	 * Collects each entry whose stored version differs or whose resource file is absent, and skips
	 * the downloader entirely when none are found.
	 */
	@WorkerThread
	private LoadResult fetchMissing(List<RichMedia> richMediaList)
	{
		List<RichMedia> missing = new ArrayList<>();

		for (RichMedia richMedia : richMediaList)
		{
			if (!resourceValidator.isUpToDate(richMedia))
			{
				missing.add(richMedia);
			}
		}

		if (missing.isEmpty())
		{
			return LoadResult.empty();
		}
		else
		{
			return inAppFileManager.download(missing);
		}
	}

	@WorkerThread
	public Result<RichMedia, InAppException> loadRichMedia(String code)
	{
		try
		{
			// parse can throw InAppException, which the catch below returns as a failed result.
			RichMedia richMedia = RichMedia.parse(code);
			boolean loaded = ensureDownloaded(richMedia);

			if (loaded)
			{
				return Result.fromData(richMedia);
			}
			else
			{
				return Result.fromException(new InAppException("Can't download or update richMedia: " + richMedia.getCode()));
			}
		}
		catch (InAppException e)
		{
			return Result.fromException(e);
		}
	}

	@WorkerThread
	public Result<HtmlData, InAppException> getHtmlData(RichMedia richMedia)
	{
		// For an entry that is already current, no download is attempted and it goes straight to
		// mapping; an IOException from mapping is wrapped with the entry's code.
		if (!resourceValidator.isUpToDate(richMedia))
		{
			boolean loaded = ensureDownloaded(richMedia);
			if (!loaded)
			{
				return Result.fromException(new InAppException("Can't download or update richMedia: " + richMedia.getCode()));
			}
		}

		try
		{
			HtmlData data = htmlMapper.map(richMedia);

			return Result.fromData(data);
		}
		catch (IOException e)
		{
			return Result.fromException(new InAppException(String.format("Can't mapping resource %s to htmlData", richMedia.getCode()), e));
		}
	}

	/**
	 * Returns true at once if the entry is current. If a download is running, it waits for its
	 * deploy event. Otherwise it downloads this one entry and counts success as a non-empty loaded
	 * list.
	 */
	private boolean ensureDownloaded(RichMedia richMedia)
	{
		boolean isUpToDate = resourceValidator.isUpToDate(richMedia);
		if (!isUpToDate)
		{
			if (inAppFileManager.isDownloading(richMedia))
			{
				return waitForDeploy(richMedia);
			}
			else
			{
				LoadResult loadResult = inAppFileManager.download(Collections.singletonList(richMedia));

				return !loadResult.getLoaded().isEmpty();
			}
		}

		return true;
	}

	/**
	 * Static so it can be posted as a method reference without holding the repository.
	 */
	static void notifyReady()
	{
		EventBus.sendEvent(new InAppsReadyEvent());
	}

	// Blocks until a deploy result for this rich media is published on the event bus
	private boolean waitForDeploy(RichMedia richMedia)
	{
		CountDownLatch deployed = new CountDownLatch(1);
		// The one-element array lets the listener lambda write the outcome. It stays DEPLOY_FAILED
		// unless a matching terminal event arrives.
		final InAppEvent.DeployStatus[] status = {InAppEvent.DeployStatus.DEPLOY_FAILED};

		// Subscribing before the isDownloading check below means no event can slip through between
		// the check and the subscription.
		Subscription subscription = EventBus.subscribe(
				InAppEvent.class,
				event -> onDeployEvent(richMedia, status, deployed, event)
		);

		try
		{
			// A download that ended before the subscription sends no more events: its stored files tell.
			if (!inAppFileManager.isDownloading(richMedia))
			{
				return resourceValidator.isUpToDate(richMedia);
			}

			// There is no timeout: this blocks until onDeployEvent sees a DEPLOYED or
			// DEPLOY_FAILED event with this entry's code.
			deployed.await();

			return status[0].equals(InAppEvent.DeployStatus.DEPLOYED);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			// The interrupt flag is restored so callers can still see it, and the method falls
			// through to return false.
			Thread.currentThread().interrupt();
		}
		finally
		{
			// Runs on every exit path, including the early return, so no listener is left on the
			// event bus.
			subscription.unsubscribe();
		}

		return false;
	}

	public void postEvent(String event)
	{
		PostEventRequest request = new PostEventRequest(event);
		// The result goes to a RequestCallback on the shared executor and never reaches the
		// caller.
		RequestCallback requestCallback = new RequestCallback(request, ThreadProvider.getExecutor());
		requestManager.sendRequest(request, requestCallback);
	}

	public void sendTags(String userId, TagsBundle tags, final Callback<RichMedia, PostEventException> delegate)
	{
		// The hwid is read from the global Pushwoosh instance each time tags are sent.
		String hwid = Pushwoosh.getInstance().getHwidProvider().getHwid();

		SetTagsRequest request = new SetTagsRequest(userId, hwid, tags);

		requestManager.sendRequest(request, result -> onPostEventResult(delegate, result));
	}

	public void mergeUser(String oldUserId, String newUserId, boolean confirm, Callback<Void, MergeUserException> callback)
	{
		MergeUserRequest request = new MergeUserRequest(oldUserId, newUserId, confirm);

		requestManager.sendRequest(request, result -> onMergeResult(callback, result));
	}

	/**
	 * A null callback makes this a no-op. A failed result with no exception returns without
	 * invoking the callback.
	 */
	static void onMergeResult(Callback<Void, MergeUserException> callback, Result<Void, NetworkException> result)
	{
		if (callback != null)
		{
			Result<Void, MergeUserException> mergeResult = null;

			if (result.isSuccess())
			{
				mergeResult = Result.fromData(null);
			}
			else
			{
				NetworkException networkException = result.getException();
				if (networkException == null)
				{
					return;
				}

				mergeResult = Result.fromException(new MergeUserException(networkException.getMessage()));
			}

			callback.process(mergeResult);
		}
	}

	/**
	 * On success, data passes through unchanged. On failure with an exception, the callback (if
	 * any) gets a PostEventException and a warning is logged. With no exception, neither happens.
	 */
	static void onPostEventResult(Callback<RichMedia, PostEventException> callback, Result<RichMedia, NetworkException> result)
	{
		if (result.isSuccess())
		{
			if (callback != null)
			{
				callback.process(Result.fromData(result.getData()));
			}
		}
		else
		{
			NetworkException networkException = result.getException();

			if (networkException == null)
			{
				return;
			}

			if (callback != null)
			{
				callback.process(Result.fromException(new PostEventException(networkException.getMessage())));
			}

			PWLog.warn("[InApp]InAppRepository", result.getException().getMessage(), result.getException());
		}
	}

	/**
	 * Non-terminal statuses and other codes are ignored. For example, while waiting on "A",
	 * DEPLOYED for "B" is skipped, but DEPLOY_FAILED for "A" stores that status and releases the
	 * waiting thread.
	 */
	static void onDeployEvent(RichMedia richMedia, InAppEvent.DeployStatus[] status, CountDownLatch deployed, InAppEvent event)
	{
		if (event != null && (event.getStatus().equals(InAppEvent.DeployStatus.DEPLOY_FAILED) || event.getStatus().equals(InAppEvent.DeployStatus.DEPLOYED)))
		{
			if (event.getCode().equals(richMedia.getCode()))
			{
				status[0] = event.getStatus();
				deployed.countDown();
			}
		}
	}
}
