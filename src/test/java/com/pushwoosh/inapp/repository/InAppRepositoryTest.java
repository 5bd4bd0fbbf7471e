/*
 * Runs InAppRepository against hand-made collaborators. A request manager records the last request
 * and answers with a preset response, storage is backed by a map, and a downloader records each
 * batch and can keep a download running on another thread. A mapper fails for the code "broken",
 * and a file provider resolves codes to files in a temporary folder. Each test presets the fields
 * these collaborators read (response, missingAttributes, downloadsFail, downloading), calls the
 * repository, then checks what was recorded. Ready and deploy events travel over EventBus.
 */
package com.pushwoosh.inapp.repository;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pushwoosh.Pushwoosh;
import com.pushwoosh.exception.MergeUserException;
import com.pushwoosh.exception.PostEventException;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.RequestCallback;
import com.pushwoosh.function.Result;
import com.pushwoosh.inapp.event.InAppEvent;
import com.pushwoosh.inapp.event.InAppsReadyEvent;
import com.pushwoosh.inapp.exception.InAppException;
import com.pushwoosh.inapp.html.HtmlData;
import com.pushwoosh.inapp.mapper.HtmlMapper;
import com.pushwoosh.inapp.repository.download.LoadResult;
import com.pushwoosh.inapp.repository.download.RichMediaDownloader;
import com.pushwoosh.inapp.repository.model.RichMedia;
import com.pushwoosh.inapp.storage.RichMediaFileProvider;
import com.pushwoosh.inapp.storage.RichMediaStorage;
import com.pushwoosh.internal.event.EventBus;
import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.internal.network.RequestManager;
import com.pushwoosh.tags.Tags;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app repository, with the collaborators that its caller hands in. */
@RunWith(RobolectricTestRunner.class)
public class InAppRepositoryTest {
    /**
     * A fresh folder per test, so files made by onDisk and deployed don't carry over.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    /**
     * Records by code, as save and getRichMedia see them.
     */
    private final Map<String, RichMedia> stored = new HashMap<>();
    /**
     * Codes passed to removeResources, in call order.
     */
    private final List<String> removed = new ArrayList<>();
    /**
     * Every list handed to download, one entry per batch.
     */
    private final List<List<RichMedia>> downloads = new ArrayList<>();
    /**
     * Returned by save as is; the sync test sets it to one code and expects exactly that code's
     * resources removed.
     */
    private List<String> missingAttributes = Collections.emptyList();
    /**
     * Volatile because the background download thread clears it through deployed while the loading
     * thread reads it.
     */
    private volatile boolean downloading;
    /**
     * Makes the next isDownloading finish the download itself before returning true, so the deploy
     * event is already sent before the repository can start waiting.
     */
    private boolean endsBeforeTheWait;
    /**
     * Created only while null, so at most one background download is started per test.
     */
    private Thread download;
    private boolean downloadsFail;
    /**
     * Returned by sendRequestSync and handed to sendRequest's callback; while null, sendRequest
     * records the request but never calls back.
     */
    private Result<?, NetworkException> response;
    private PushRequest<?> sent;
    private Callback<?, NetworkException> sentCallback;

    private final RequestManager requests = new RequestManager() {
        @SuppressWarnings("unchecked")
        public <T> Result<T, NetworkException> sendRequestSync(PushRequest<T> request) {
            sent = request;
            return (Result<T, NetworkException>) response;
        }

        @SuppressWarnings("unchecked")
        public <T> void sendRequest(PushRequest<T> request, Callback<T, NetworkException> callback) {
            sent = request;
            sentCallback = callback;
            // With no preset response the callback is left uncalled.
            if (response != null) callback.process((Result<T, NetworkException>) response);
        }
    };
    private final RichMediaStorage storage = new RichMediaStorage() {
        public List<String> save(List<RichMedia> richMedia) {
            for (RichMedia media : richMedia) stored.put(media.getCode(), media);
            // The list returned does not depend on what was saved.
            return missingAttributes;
        }

        public RichMedia getRichMedia(String code) {
            return stored.get(code);
        }
    };
    private final RichMediaDownloader downloader = new RichMediaDownloader() {
        public void removeResources(String code) {
            removed.add(code);
            new File(files.getRoot(), code).delete();
        }

        public LoadResult download(List<RichMedia> richMedia) {
            downloads.add(richMedia);
            // When downloadsFail is set the batch is still recorded, but an empty result comes
            // back.
            return downloadsFail ? LoadResult.empty() : new LoadResult(richMedia);
        }

        public boolean isDownloading(RichMedia richMedia) {
            // This branch ends the running download right here and still reports that it is
            // running.
            if (downloading && endsBeforeTheWait) {
                endsBeforeTheWait = false;
                deployed(richMedia);
                return true;
            }
            // Otherwise the running download ends after 200 ms on a new thread, and isDownloading
            // keeps reporting true until deployed clears the flag.
            if (downloading && download == null) {
                download = new Thread(() -> {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ignored) {
                    }
                    deployed(richMedia);
                });
                download.start();
            }
            return downloading;
        }
    };

    /** The running download ends: its record and file are there, then its deploy event goes out. */
    private void deployed(RichMedia richMedia) {
        try {
            new File(files.getRoot(), richMedia.getCode()).createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stored.put(richMedia.getCode(), richMedia);
        downloading = false;
        // An event for another code goes out first; the r-5 and r-6 loads are still expected to
        // succeed, so the wait has to go on until the matching DEPLOYED event.
        EventBus.sendEvent(new InAppEvent("other", InAppEvent.DeployStatus.DEPLOY_FAILED));
        EventBus.sendEvent(new InAppEvent(richMedia.getCode(), InAppEvent.DeployStatus.DEPLOYED));
    }

    /**
     * Throws IOException for the code "broken"; any other code is wrapped in a paragraph.
     */
    private final HtmlMapper mapper = richMedia -> {
        if (richMedia.getCode().equals("broken")) throw new IOException("unreadable");
        return new HtmlData("<p>" + richMedia.getCode() + "</p>");
    };
    /**
     * Each code maps to a file of that name in the temporary folder, the same files that onDisk
     * and deployed create.
     */
    private final RichMediaFileProvider fileProvider = code -> new File(files.getRoot(), code);

    private InAppRepository repository;

    @Before
    public void caller() {
        // A new repository per test, built from this instance's collaborators.
        repository = new InAppRepository(requests, storage, downloader, mapper, fileProvider);
    }

    /** A rich media whose record and file are already there. */
    private RichMedia onDisk(String code, long version) throws IOException {
        // Returns a separate object with the same code and version, so the checks don't rest on
        // identity with the stored record.
        stored.put(code, new RichMedia(code, version));
        files.newFile(code);
        return new RichMedia(code, version);
    }

    /**
     * Fills the JSON parameters for the three request types the tests send; any other request
     * gives an empty object.
     */
    private JSONObject params(PushRequest<?> request) throws Exception {
        JSONObject params = new JSONObject();
        if (request instanceof MergeUserRequest) ((MergeUserRequest) request).buildParams(params);
        if (request instanceof PostEventRequest) ((PostEventRequest) request).buildParams(params);
        if (request instanceof SetTagsRequest) ((SetTagsRequest) request).buildParams(params);
        return params;
    }

    @Test
    public void syncSavesTheListFetchesWhatIsStaleAndTellsItIsReady() throws Exception {
        // current matches its record and file. newer has a version 1 record but arrives as version
        // 2, and fresh has no record at all.
        RichMedia current = onDisk("current", 1);
        onDisk("newer", 1);
        RichMedia newer = new RichMedia("newer", 2);
        RichMedia fresh = new RichMedia("fresh", 1);
        response = Result.fromData(Arrays.asList(current, newer, fresh));
        missingAttributes = Collections.singletonList("newer");
        List<InAppsReadyEvent> ready = new ArrayList<>();
        EventBus.subscribe(InAppsReadyEvent.class, ready::add);

        assertTrue(repository.syncInApps().isSuccess());
        assertEquals("getInApps", sent.getMethod());
        assertEquals(Collections.singletonList("newer"), removed);
        // Only the stale entries, newer and fresh, must be downloaded, and in one batch.
        assertEquals(Collections.singletonList(Arrays.asList(newer, fresh)), downloads);
        // Runs the work posted to the main looper before the ready events are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());
    }

    @Test
    public void syncWithAnEmptyListOrAFailedRequestChangesNothing() {
        response = Result.fromData(Collections.emptyList());
        assertTrue(repository.syncInApps().isSuccess());

        NetworkException failure = new NetworkException("offline");
        // A failed request must return its own exception and leave storage and downloads
        // untouched.
        response = Result.fromException(failure);
        Result<Void, NetworkException> result = repository.syncInApps();
        assertFalse(result.isSuccess());
        assertSame(failure, result.getException());
        assertTrue(stored.isEmpty());
        assertTrue(downloads.isEmpty());
    }

    @Test
    public void richMediaIsDownloadedOnlyWhenStale() throws Exception {
        // r-1 is up to date, so it must load without a download; r-2 is unknown, so it must be
        // downloaded once.
        onDisk("r-1", 0);
        assertTrue(repository.loadRichMedia("r-1").isSuccess());
        assertTrue(downloads.isEmpty());

        Result<RichMedia, InAppException> loaded = repository.loadRichMedia("r-2");
        assertEquals("r-2", loaded.getData().getCode());
        assertEquals(1, downloads.size());

        // With downloads failing, loading must fail with the code in the message, and so must the
        // HTML data of a media that was never stored.
        downloadsFail = true;
        assertEquals("Can't download or update richMedia: r-3", repository.loadRichMedia("r-3").getException().getMessage());
        assertFalse(repository.getHtmlData(new RichMedia("r-4", 1)).isSuccess());
        // A blank code must also fail.
        assertFalse(repository.loadRichMedia(" ").isSuccess());

        // A download already under way is waited for
        downloading = true;
        // isDownloading starts the 200 ms thread, and the load must wait for it and then succeed.
        assertTrue(repository.loadRichMedia("r-5").isSuccess());
        assertEquals(3, downloads.size());

        // One that ends between the check and the wait is not waited for
        downloading = true;
        endsBeforeTheWait = true;
        // Runs on a daemon thread with a 5 second limit, so a missed wake-up fails by timeout
        // instead of hanging the run. The batch count must not grow.
        FutureTask<Boolean> load = new FutureTask<>(() -> repository.loadRichMedia("r-6").isSuccess());
        Thread waiter = new Thread(load);
        waiter.setDaemon(true);
        waiter.start();
        assertTrue(load.get(5, TimeUnit.SECONDS));
        assertEquals(3, downloads.size());
    }

    @Test
    public void htmlDataIsMappedFromAnUpToDateRichMedia() throws Exception {
        assertTrue(repository.getHtmlData(onDisk("page", 3)).isSuccess());
        Result<HtmlData, InAppException> broken = repository.getHtmlData(onDisk("broken", 3));
        // The mapper's IOException must surface as the cause, with the code in the message.
        assertEquals("Can't mapping resource broken to htmlData", broken.getException().getMessage());
        assertTrue(broken.getException().getCause() instanceof IOException);
    }

    @Test
    public void theValidatorWantsTheSameVersionAndTheFile() throws Exception {
        RichMediaValidator validator = new RichMediaValidator(storage, fileProvider);
        // Up to date only when the stored version equals the given one and the file exists. a at 4
        // passes, a at 5 has the wrong version, b has no record, and c has a record but no file.
        assertTrue(validator.isUpToDate(onDisk("a", 4)));
        assertFalse(validator.isUpToDate(new RichMedia("a", 5)));
        assertFalse(validator.isUpToDate(new RichMedia("b", 0)));
        stored.put("c", new RichMedia("c", 1));
        assertFalse(validator.isUpToDate(new RichMedia("c", 1)));
    }

    @Test
    public void postEventSendsItsEvent() throws Exception {
        // postEvent goes through the asynchronous send. Its callback must be a RequestCallback,
        // and it is never called here because response is null.
        repository.postEvent("opened");
        assertEquals("postEvent", sent.getMethod());
        assertEquals("opened", params(sent).getString("event"));
        assertTrue(sentCallback instanceof RequestCallback);
    }

    @Test
    public void sendTagsHandsTheResultOn() throws Exception {
        List<Result<RichMedia, PostEventException>> results = new ArrayList<>();
        RichMedia media = new RichMedia("r-1", 1);
        response = Result.fromData(media);
        repository.sendTags("u1", Tags.stringTag("grade", "5"), results::add);
        assertEquals("setTags", sent.getMethod());
        JSONObject params = params(sent);
        assertEquals("u1", params.getString("userId"));
        // The hwid must be the one from the Pushwoosh instance's provider.
        assertEquals(Pushwoosh.getInstance().getHwidProvider().getHwid(), params.getString("hwid"));
        assertEquals("5", params.getJSONObject("tags").getString("grade"));
        assertSame(media, results.get(0).getData());

        response = Result.fromException(new NetworkException("refused"));
        repository.sendTags("u1", Tags.stringTag("grade", "5"), results::add);
        assertEquals("refused", results.get(1).getException().getMessage());

        // A failure that carries no exception must not be handed on, so the count stays at two.
        response = Result.fromException(null);
        repository.sendTags("u1", Tags.stringTag("grade", "5"), results::add);
        assertEquals(2, results.size());
    }

    @Test
    public void mergeUserSendsBothIdsAndHandsTheResultOn() throws Exception {
        List<Result<Void, MergeUserException>> results = new ArrayList<>();
        response = Result.fromData(null);
        repository.mergeUser("old", "new", true, results::add);
        assertEquals("mergeUser", sent.getMethod());
        JSONObject params = params(sent);
        assertEquals("old", params.getString("oldUserId"));
        assertEquals("new", params.getString("newUserId"));
        assertTrue(params.getBoolean("merge"));
        // ts is expected in local seconds: UTC epoch seconds plus the zone's raw offset, within 2
        // seconds. A +4 h zone, for example, adds 14400.
        long local = System.currentTimeMillis() / 1000 + TimeZone.getDefault().getRawOffset() / 1000;
        assertEquals(local, params.getLong("ts"), 2);
        assertTrue(results.get(0).isSuccess());

        response = Result.fromException(new NetworkException("no such user"));
        repository.mergeUser("old", "new", false, results::add);
        assertEquals("no such user", results.get(1).getException().getMessage());

        response = Result.fromException(null);
        repository.mergeUser("old", "new", false, results::add);
        // A failure with no exception is not handed on, and a null callback must not throw, so the
        // results still number two.
        repository.mergeUser("old", "new", false, null);
        assertEquals(2, results.size());
    }
}
