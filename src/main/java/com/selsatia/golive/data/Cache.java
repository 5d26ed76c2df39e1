package com.selsatia.golive.data;

import android.content.Context;

import com.selsatia.golive.model.Channel;
import com.selsatia.golive.model.ChannelBean;
import com.selsatia.golive.utils.Log;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache entry point.
 */
public class Cache {

    private static final String PERSISTENT_STORAGE_NAME = "channels_list.db";
    private static final String CHANNELS_LIST = "channels_list_%s";//format: {UserName}
    private static final String NON_ENTITLED_CHANNELS_LIST = "non_entitled_channels_list_%s";//format: {UserName}

    private static final String TAG = Cache.class.getSimpleName();
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built Cache to other
     * threads.
     */
    private static volatile Cache instance;
    private Settings settings;

    private ConcurrentHashMap<String, Channel> channelsHeap;
    private ConcurrentHashMap<String, Channel> nonEntitledChannelsHeap;

    private ArrayList<Channel> channels;
    private ArrayList<Channel> nonEntitledChannels;

    private Date earliestExpireDate;
    private DB persistentStorage;

    /**
     * Lazily creates the single Cache; later calls ignore their context argument.
     */
    public static Cache getInstance(final Context appContext) {
        if (instance == null) {
            synchronized (Cache.class) {
                if (instance == null) {
                    instance = new Cache(appContext);
                }
            }
        }

        return instance;
    }

    /**
     * Starts with empty lists and no expiry date, so isContainValidChannels is false until the
     * first save. A database open failure is only logged, not rethrown.
     */
    private Cache(final Context context) {
        settings = Settings.getInstance(context);

        earliestExpireDate = null;
        channels = new ArrayList<>(30);//default
        nonEntitledChannels = new ArrayList<>(30);//default
        channelsHeap = new ConcurrentHashMap<>(30);
        nonEntitledChannelsHeap = new ConcurrentHashMap<>(30);

        try {
            persistentStorage = DBFactory.open(context, PERSISTENT_STORAGE_NAME);
        } catch (SnappydbException e) {
            Log.e(TAG, "Cache db open failed; e = ", e);
        }
    }

    //--------------Channel list initialization and update logic--------------//

    /**
     * Save new channels information.<br/>
     * Merges the new channels into the cached channels list.
     *
     * @param newChannels new channels.
     */
    public void saveChannels(final ArrayList<Channel> newChannels) {
        // Entitled channels follow the user's reorder setting: when it is on, unknown channels go
        // to the tail instead of their incoming position.
        save(getChannelsListName(), newChannels, channels, channelsHeap, settings.isReorderedChannels());
    }

    /**
     * Save new non-entitled channels information.<br/>
     * Merges the new channels into the cached non-entitled channels list.
     *
     * @param newChannels new non-entitled channels.
     */
    public void saveNonEntitledChannels(final ArrayList<Channel> newChannels) {
        // Non-entitled channels are never user-reordered, so unknown ones are inserted at their
        // incoming index.
        save(getNonEntitledChannelsListName(), newChannels, nonEntitledChannels, nonEntitledChannelsHeap, false);
    }

    /**
     * Save new channels.<br/>
     * Cache state will be changed immediately.<br/>
     * If the cached list is empty, it is first initialized from the persistent storage.<br/>
     * <b>Caution!</b> It is straightforward logic module. Pls change very carefully!
     */
    private void save(final String channelsTag, final ArrayList<Channel> newChannels, ArrayList<Channel> oldChannels,
                      ConcurrentHashMap<String, Channel> channelsHeap, boolean reorderedChannels) {
        // Order matters: the persisted list, the user's saved order, is restored before merging.
        // An empty in-memory list after start or clean() therefore does not lose that order.
        if (oldChannels.isEmpty()) {
            //USE PERSISTENT LIST FOR INIT OLD VALUES
            oldChannels.addAll(loadFromPersistentStorage(channelsTag));
            if (!oldChannels.isEmpty()) {
                initChannelsHeap(oldChannels, channelsHeap);
            }
        }

        // Still empty means nothing was persisted either, so the incoming list is taken as it is
        // and indexed by id.
        if (oldChannels.isEmpty()) {
            //USE THE FIRST INIT VALUES
            oldChannels.addAll(newChannels);
            initChannelsHeap(newChannels, channelsHeap);
        } else {
            //UPDATE OLD VALUES AND OLD CHANNELS LIST
            updateChannelsInformation(newChannels, oldChannels, channelsHeap, reorderedChannels);
        }

        // Every save, even with an empty list, restarts the 30-minute validity window.
        initEarliestExpireDate();//update
    }

    /**
     * Set the date after which the cached channels are no longer valid.
     */
    private void initEarliestExpireDate() {
        // default logic for channels expire date: 30 minutes from now
        Log.w(TAG, "Default logic for channels expire date: 30min");
        // 1000 * 60 * 30 = 1,800,000 ms = 30 minutes; this fits in an int before it is added to
        // the long time.
        earliestExpireDate = new Date(System.currentTimeMillis() + 1000 * 60 * 30);
    }

    /**
     * Rebuilds the id index from scratch; with duplicate ids the later channel in the list wins.
     */
    private void initChannelsHeap(final ArrayList<Channel> channelsList,
                                  final ConcurrentHashMap<String, Channel> channelsHeap) {
        channelsHeap.clear();

        if (!channelsList.isEmpty()) {
            for (int i = 0, size = channelsList.size(); i < size; i++) {
                final Channel channel = channelsList.get(i);
                channelsHeap.put(channel.getId(), channel);
            }
        }
    }

    /**
     * Merge rule: channels absent from the update are dropped, known ids are updated in place and
     * keep their position, and unknown ids are inserted.
     */
    private void updateChannelsInformation(final ArrayList<Channel> channelsForUpdate,
                                           final ArrayList<Channel> oldChannels,
                                           final ConcurrentHashMap<String, Channel> channelsHeap,
                                           boolean reorderedChannels) {
        //The old list is changed in place: first remove stale entries, then update and insert new ones
        oldChannels.retainAll(channelsForUpdate);

        // Index entries are dropped by the same equality test as retainAll, so list and index stay
        // in step. ConcurrentHashMap allows removal while iterating its values.
        if (!channelsHeap.isEmpty()) {
            for (Channel channelHeap : channelsHeap.values()) {
                if (!channelsForUpdate.contains(channelHeap)) {
                    channelsHeap.remove(channelHeap.getId());
                }
            }
        }

        if (!channelsForUpdate.isEmpty()) {
            final ArrayList<Channel> newChannels = new ArrayList<>();
            for (int i = 0, size = channelsForUpdate.size(); i < size; i++) {
                final Channel channelForUpdate = channelsForUpdate.get(i);
                // The id lookup, not equality, decides between updating an existing channel and
                // inserting a new one.
                final Channel oldChannel = channelsHeap.get(channelForUpdate.getId());

                if (oldChannel == null) {
                    if (reorderedChannels) {
                        newChannels.add(channelForUpdate);
                    } else {
                        // Inserts at the incoming index, clamped to the list size. With 3 retained
                        // channels and a new one at index 5, it goes to index 3, the end.
                        oldChannels.add(Math.min(i, oldChannels.size()), channelForUpdate);
                    }
                    channelsHeap.put(channelForUpdate.getId(), channelForUpdate);
                } else {
                    // Existing objects are updated rather than replaced, so Channel objects
                    // already returned by getChannel or getChannels see the new data.
                    oldChannel.update(channelForUpdate);
                }
            }
            if (!newChannels.isEmpty()) {//add all new items in the tail of the current list
                oldChannels.addAll(newChannels);
            }
        }
    }

    //----------------------End of initialization and update logic----------------------//

    /**
     * Get the current entitled channel list.
     */
    public ArrayList<Channel> getChannels() {
        // Returns the live list, not a copy; callers see later merges.
        return channels;
    }

    /**
     * Get the current non-entitled channel list.
     */
    public ArrayList<Channel> getNonEntitledChannels() {
        return nonEntitledChannels;
    }

    /**
     * Check conditions, what means cache already has valid actual information.
     */
    public boolean isContainValidChannels() {
        // Valid means non-empty and less than 30 minutes since the last save.
        return (channels != null && !channels.isEmpty() && earliestExpireDate != null && earliestExpireDate.after(new Date()));
    }

    /**
     * Check conditions, what means cache has at least something (invalid information can be still included).
     */
    public boolean isContainNotnullChannels() {
        // Ignores expiry, so it is also true for stale data.
        return (channels != null && !channels.isEmpty());
    }

    /**
     * Get channel by channel Id.<br/>
     *
     * @return a current channel or null.<br/>
     */
    public Channel getChannel(final String channelId) {
        return channelsHeap != null ? channelsHeap.get(channelId) : null;
    }

    /**
     * Clean cache internal state, but user cached data still will be persistent.<br/>
     * <b>Attention! The persistent storage is not cleaned by this method.</b>
     */
    public void clean() {
        // Replaces the containers instead of clearing them, so lists handed out earlier keep their
        // contents. The next save reloads from persistent storage because the new lists are empty.
        earliestExpireDate = null;

        channels = new ArrayList<>(30);//default
        channelsHeap = new ConcurrentHashMap<>(30);
        nonEntitledChannels = new ArrayList<>(30);//default
        nonEntitledChannelsHeap = new ConcurrentHashMap<>(30);
    }

    private String getChannelsListName() {
        // Each user name gets its own persisted key; the name is read at call time.
        return String.format(CHANNELS_LIST, settings.getCurrentUserName());
    }

    private String getNonEntitledChannelsListName() {
        return String.format(NON_ENTITLED_CHANNELS_LIST, settings.getCurrentUserName());
    }

    /**
     * Returns an empty list, never null, when storage is closed, the key is absent or reading
     * fails.
     */
    private ArrayList<Channel> loadFromPersistentStorage(final String key) {
        try {
            if (persistentStorage != null && persistentStorage.isOpen() && persistentStorage.exists(key)) {
                final ChannelBean[] channels = persistentStorage.getArray(key, ChannelBean.class);
                if (channels != null) {
                    final ArrayList<Channel> result = new ArrayList<>(channels.length);
                    for (int i = 0; i < channels.length; i++) {
                        result.add(channels[i].generateChannel());
                    }
                    return result;
                }
            }
        } catch (SnappydbException e) {
            Log.e(TAG, "loadFromPersistentStorage failed; e = ", e);
        }
        return new ArrayList<>(0);
    }

    /**
     * A null or empty list deletes the key instead of storing an empty array. Any existing value
     * is deleted before the put.
     */
    private void saveToPersistentStorage(final ArrayList<Channel> channels, final String key) {
        if (persistentStorage == null) {
            return;
        }
        if (channels != null && !channels.isEmpty()) {
            try {
                if (persistentStorage.exists(key)) {
                    persistentStorage.del(key);
                }
                final ChannelBean[] channelsBean = new ChannelBean[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    channelsBean[i] = new ChannelBean(channels.get(i));
                }
                persistentStorage.put(key, channelsBean);
            } catch (SnappydbException e) {
                Log.e(TAG, "saveToPersistentStorage failed; e = ", e);
            }
        } else {
            try {
                if (persistentStorage.exists(key)) {
                    persistentStorage.del(key);
                }
            } catch (SnappydbException e) {
                Log.e(TAG, "saveToPersistentStorage failed; e = ", e);
            }
        }
    }

    /**
     * Channel position was changed. Channel order must be saved for persistent operations.<br/>
     *
     * @param channelsWithNewPositions channels list with to save positions.
     */
    public void channelsPositionsUpdated(final ArrayList<Channel> channelsWithNewPositions) {
        // Copies the caller's list, so later changes to it do not affect the cache. This is the
        // only path that writes the channel list to storage.
        this.channels = new ArrayList<>(channelsWithNewPositions);
        saveToPersistentStorage(channels, getChannelsListName());
    }

    //----------------------Extended logic for persistent storage----------------------//

    /**
     * Save any object to persistent storage with some key.<br/>
     *
     * @param key    key what will be use in follow access operations.
     * @param object what need save.
     */
    public void save(final String key, final Serializable object) {
        if (persistentStorage == null) {
            return;
        }
        // A null object deletes the key, so a later load returns null. Failures are logged, not
        // thrown.
        try {
            if (object != null) {
                if (persistentStorage.exists(key)) {
                    persistentStorage.del(key);
                }
                persistentStorage.put(key, object);
            } else {
                if (persistentStorage.exists(key)) {
                    persistentStorage.del(key);
                }
            }
        } catch (SnappydbException e) {
            Log.e(TAG, "#save() failed; e = ", e);
        }
    }

    /**
     * Clean data by key.
     *
     * @param key the key for which data must be cleaned.
     */
    public void clean(final String key) {
        if (persistentStorage == null) {
            return;
        }
        try {
            if (persistentStorage.exists(key)) {
                persistentStorage.del(key);
            }
        } catch (SnappydbException e) {
            Log.e(TAG, "#clean(key) failed; key = " + key, e);
        }
    }

    /**
     * Get saved object by the key from persistent storage.
     *
     * @param key   key to access
     * @param clazz saved object class
     * @param <S>   object type
     * @return saved object.
     */
    public <S extends Serializable> S load(final String key, final Class<S> clazz) {
        // Returns null when storage is closed, the key is missing or reading fails.
        try {
            if (persistentStorage != null && persistentStorage.isOpen() && persistentStorage.exists(key)) {
                return persistentStorage.get(key, clazz);
            }
        } catch (SnappydbException e) {
            Log.e(TAG, "#load() failed; e = ", e);
        }
        return null;
    }

}
