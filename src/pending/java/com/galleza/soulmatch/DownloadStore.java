/*
 * Keeps download breakpoint records in memory, keyed by task id. Alongside them it tracks running
 * ids, server-supplied filenames per URL, and an ascending list of allocated ids. allocateId first
 * checks IdAllocator, then existing records, then pending tasks; only then does it claim the
 * smallest free positive id through nextId and park the task as pending. createInfo later replaces
 * that pending entry with a stored record. remove drops a record and releases its id, and
 * onTaskEnd calls it only for completed downloads.
 */
package com.galleza.soulmatch;

import android.util.SparseArray;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DownloadStore implements StoreApi {

    private final SparseArray<BreakpointInfo> infos;
    /**
     * Ids given out by allocateId whose record has not been created yet; createInfo removes the
     * entry for its id.
     */
    private final SparseArray<PendingTask> pendingTasks = new SparseArray<>();
    private final HashMap<String, String> filenames;
    private final List<Integer> runningIds;
    /**
     * Kept in ascending order so nextId can find the first gap. It is seeded from the ids of the
     * records passed to the constructor.
     */
    private final List<Integer> allocatedIds;
    private final IdAllocator idAllocator;

    public DownloadStore() {
        this(new SparseArray<BreakpointInfo>(),
                new ArrayList<Integer>(),
                new HashMap<String, String>());
    }

    public DownloadStore(SparseArray<BreakpointInfo> infos,
                               List<Integer> runningIds,
                               HashMap<String, String> filenames) {
        this.infos = infos;
        this.runningIds = runningIds;
        this.filenames = filenames;
        this.idAllocator = new IdAllocator();
        final int size = infos.size();
        allocatedIds = new ArrayList<>(size);
        for (int i = 0; i< size; i++) {
            final BreakpointInfo info = infos.valueAt(i);
            allocatedIds.add(info.id);
        }
        // The seeded ids come out of the SparseArray, and nextId relies on ascending order to find
        // the smallest gap, so they are sorted here.
        Collections.sort(allocatedIds);
    }

    @Override
    public BreakpointInfo getInfo(int id) {
        return infos.get(id);
    }

    @Override
    public BreakpointInfo findInfo(int id) {
        return null;
    }

    @Override
    public BreakpointInfo createInfo(final DownloadTask task) {
        final int id = task.getId();
        final String filename = task.getFilename();
        final File cacheDir = task.getFile();
        final BreakpointInfo info = new BreakpointInfo(id, filename, cacheDir, task.getExtra());
        synchronized (this) {
            infos.put(id, info);
            pendingTasks.remove(id);
        }
        return info;
    }

    @Override
    public void onChange(int id) {

    }

    @Override
    public void updateBlockOffset(BreakpointInfo other, int index, long offset) throws IOException {
        final BreakpointInfo info = infos.get(other.id);
        // This is an identity check: only the exact object held by the store may have its block
        // offset changed. A copy with the same id, or an id that is absent, fails with
        // IOException.
        if (other != info) {
            throw new IOException("Info not on store!");
        }
        info.getBlock(index).setOffset(offset);
    }

    @Override
    public boolean saveInfo(BreakpointInfo other) {
        final String filename = other.getFilename();
        if (other.hasFilenameFromServer() && filename != null) {
            filenames.put(other.getUrl(), filename);
        }
        final BreakpointInfo info = infos.get(other.id);
        if (info != null) {
            // A different object with the same id replaces the stored one with a copy of itself,
            // while passing the stored object changes nothing. The method returns false when no
            // record with that id exists, although the filename from the server has already been
            // recorded by then.
            if (info != other) {
                synchronized (this) {
                    infos.put(other.id, other.copy());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onTaskEnd(int id, EndCause endCause, Exception realCause) {
        // Only the COMPLETED cause removes the record and frees the id; every other end cause
        // leaves both in place.
        if (endCause == EndCause.COMPLETED) {
            remove(id);
        }
    }

    @Override
    public boolean markRunning(int id) {
        // The check is repeated under the lock, so only one caller can add a given id and receive
        // true.
        if (!runningIds.contains(id)) {
            synchronized (runningIds) {
                if (!runningIds.contains(id)) {
                    runningIds.add(id);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean unmarkRunning(int id) {
        synchronized (runningIds) {
            // The cast selects List.remove(Object), so the id value is removed rather than the
            // element at that index.
            return runningIds.remove((Integer)id);
        }
    }

    @Override
    public void remove(int taskId) {
        synchronized (this) {
            infos.remove(taskId);
            // While a pending task still holds this id, the id stays reserved, so nextId cannot
            // hand it out again.
            if (pendingTasks.get(taskId) == null) {
                allocatedIds.remove((Integer)taskId);
            }
            idAllocator.remove(taskId);
        }
    }

    @Override
    public int allocateId(DownloadTask task) {
        synchronized (this) {
            final Integer id = idAllocator.get(task);
            // On a cache miss, the id of a stored record matching the task is returned first, then
            // the value from an equivalent pending task. A fresh id is created only when neither
            // exists.
            if (id == null) {
                {
                    final int size = infos.size();
                    for (int i = 0; i < size; i++) {
                        final BreakpointInfo info = infos.valueAt(i);
                        if (info == null) continue;

                        if (info.matchesTask(task)) {
                            return info.id;
                        }
                    }
                }
                {
                    final int size = pendingTasks.size();
                    for (int i = 0; i < size; i++) {
                        final PendingTask pendingTask = pendingTasks.valueAt(i);
                        if (pendingTask == null) continue;

                        if (pendingTask.isSameResource(task)) {
                            return pendingTask.getType();
                        }
                    }
                }
                // The fresh id is reserved in allocatedIds by nextId, parked as pending, and
                // cached in idAllocator, so later calls for the same task return it at once.
                final int newTaskId = nextId();
                pendingTasks.put(newTaskId, task.createBreakpointInfo(newTaskId));
                idAllocator.put(task, newTaskId);
                return newTaskId;
            } else {
                return id;
            }
        }
    }

    @Override
    public BreakpointInfo findOtherInfo(DownloadTask task, BreakpointInfo info) {
        final SparseArray<BreakpointInfo> infos;
        synchronized (this) {
            // The loop scans a copy taken under the lock, so the lock is not held during the scan.
            infos = this.infos.clone();
        }
        final int size = infos.size();
        for (int i = 0; i < size; i++) {
            final BreakpointInfo item = infos.valueAt(i);
            if (item == info) {
                continue;
            }
            if (item.matchesTask(task)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean isRunning(int id) {
        return runningIds.contains(id);
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String getFilename(String url) {
        return filenames.get(url);
    }

    /**
     * Returns the smallest positive id missing from allocatedIds and inserts it at its sorted
     * position. For example, [] gives 1; [2,3] gives 1 at index 0; [1,2,4] gives 3 at index 2;
     * [1,2,3] gives 4 appended at the end.
     */
    int nextId() {
        synchronized (this) {
            int possibleId = 0;
            int outIndex = 0;
            int prev = 0;
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < allocatedIds.size(); i++) {
                final Integer id = allocatedIds.get(i);
                final int sequentId;
                // A null entry is treated as a gap: the id after prev is taken and inserted in
                // front of that entry.
                if (id == null) {
                    sequentId = prev + 1;
                } else {
                    sequentId = id;
                    if (prev == 0) {
                        if (sequentId != 1) {
                            possibleId = 1;
                            break;
                        } else {
                            ++prev;
                            continue;
                        }
                    } else {
                        if (sequentId == prev + 1) {
                            ++prev;
                            continue;
                        }
                    }
                }
                possibleId = prev + 1;
                outIndex = i;
                break;
            }

            // If no gap was found, the id one past the last entry is appended; if the list is
            // empty, the result is 1.
            if (possibleId == 0) {
                if (!allocatedIds.isEmpty()) {
                    possibleId = allocatedIds.get(allocatedIds.size() - 1) + 1;
                    outIndex = allocatedIds.size();
                } else {
                    possibleId = 1;
                }
            }
            allocatedIds.add(outIndex, possibleId);
            return possibleId;
        }
    }
}
