/*
 * Hands out lock-area ad configs in random rounds. Each round walks a shuffled copy of the
 * collected configs, returning every one once before a fresh shuffle starts the next round.
 * Configs live in a HashSet, so equal configs are kept only once. One shared instance is reached
 * through the nested holder class.
 */
package delete;

import com.meltezo.adbase.innerdiylock.model.InnerDiyLockAdConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class LockAreaPicker {

    public final HashSet<InnerDiyLockAdConfig.LockAreaAd> adConfigs = new HashSet<>();
    /**
     * Snapshot of adConfigs for the current round; the iterator walks this list, not the set.
     */
    public final List<InnerDiyLockAdConfig.LockAreaAd> shuffledConfigs = new ArrayList<>();
    public final Random random = new Random();
    public Iterator iterator;

    public static LockAreaPicker getInstance() {
        return SingletonHolder.getInstance();
    }

    public void addAdConfigs(List<InnerDiyLockAdConfig.LockAreaAd> adConfigList) {
        // Configs added mid-round are not handed out until the current round ends and reshuffle
        // copies the set again.
        adConfigs.addAll(adConfigList);
    }

    public InnerDiyLockAdConfig.LockAreaAd nextLockArea() {
        // the first call reshuffles because iterator starts null; with no configs,
        // next throws even after reshuffling.
        if (iterator == null || !iterator.hasNext()) {
            // 迭代器遍历完毕，重新随机顺序
            reshuffle();
        }
        return (InnerDiyLockAdConfig.LockAreaAd) iterator.next();
    }

    public void reshuffle() {
        shuffledConfigs.clear();
        shuffledConfigs.addAll(adConfigs);
        Collections.shuffle(shuffledConfigs, random);
        // A new iterator is needed because the list was just cleared and refilled.
        iterator = shuffledConfigs.iterator();
    }

    public static abstract class SingletonHolder {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call.
         */
        public static final LockAreaPicker instance = new LockAreaPicker();

        public static LockAreaPicker getInstance() {
            return instance;
        }
    }

    public LockAreaPicker() {
    }
}
