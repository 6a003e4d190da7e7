/*
 * Bundles player flags: whether a like action or a voice prompt is in progress, whether a song is
 * playing or changing, and which source the audio comes from. Most flags are fields of this
 * object, so each instance has its own. The last five accessor pairs instead read and write static
 * fields of ControlPlayStaicPojo, so those values are shared across all instances, and
 * ControlPlayStaicPojo.clearControlPlayStaicPojo sets them back to false.
 */
package cn.brilaro.app.pojo;

public class ControlPlayerVariable {
    private boolean isLikeHandleDoubaning = false;// 豆瓣：是否正在点赞/取消红心
    private boolean isDoubanNoLrc = false;// 豆瓣：切歌无法获取歌词
    private boolean isHandlerVoiceIng = false;// 是否正在播放语音提示
    private boolean isPlayingSong = false;
    /**
     * isChangeSong is the only field that starts true. Every other field starts false, either
     * explicitly or by Java's default for boolean fields that have no initializer.
     */
    private boolean isChangeSong = true;
    private boolean isXiamiFM = false;// 是否是虾米FM
    private boolean isBeeba;
    private boolean isKaola;
    private boolean isFromXiami;
    private boolean isDouban;
    private boolean isCache;
    private boolean isDragonfly;
    private boolean isHimalaya;
    private boolean isEcecFM;
    private boolean isEngineerFather;
    private boolean isVoice;

    public boolean isDouban() {
        return isDouban;
    }

    /**
     * Each per-instance setter only overwrites its own field and clears none of the other source
     * flags, so several source flags can be true at the same time.
     */
    public void setDouban(boolean douban) {
        isDouban = douban;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public boolean isKaola() {
        return isKaola;
    }

    public void setKaola(boolean kaola) {
        isKaola = kaola;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public boolean isDoubanNoLrc() {
        return isDoubanNoLrc;
    }

    public void setDoubanNoLrc(boolean doubanNoLrc) {
        isDoubanNoLrc = doubanNoLrc;
    }

    public boolean isBeeba() {
        return isBeeba;
    }

    public void setBeeba(boolean beeba) {
        isBeeba = beeba;
    }

    public boolean isEcecFM() {
        return isEcecFM;
    }

    public void setEcecFM(boolean ececFM) {
        isEcecFM = ececFM;
    }

    public boolean isHimalaya() {
        return isHimalaya;
    }

    public void setHimalaya(boolean himalaya) {
        isHimalaya = himalaya;
    }

    public boolean isHandlerVoiceIng() {
        return isHandlerVoiceIng;
    }

    public boolean isPlayingSong() {
        return isPlayingSong;
    }

    public boolean isDragonfly() {
        return isDragonfly;
    }

    public void setDragonfly(boolean dragonfly) {
        isDragonfly = dragonfly;
    }

    public boolean isEngineerFather() {
        return isEngineerFather;
    }

    public void setEngineerFather(boolean engineerFather) {
        isEngineerFather = engineerFather;
    }

    public boolean isXiamiFM() {
        return isXiamiFM;
    }

    public void setXiamiFM(boolean xiamiFM) {
        isXiamiFM = xiamiFM;
    }

    public boolean isFromXiami() {
        return isFromXiami;
    }

    public void setFromXiami(boolean fromXiami) {
        isFromXiami = fromXiami;
    }

    public boolean isChangeSong() {
        return isChangeSong;
    }

    public void setChangeSong(boolean changeSong) {
        isChangeSong = changeSong;
    }

    public boolean isLikeHandleDoubaning() {
        return isLikeHandleDoubaning;
    }

    public void setLikeHandleDoubaning(boolean likeHandleDoubaning) {
        isLikeHandleDoubaning = likeHandleDoubaning;
    }

    public void setHandlerVoiceIng(boolean handlerVoiceIng) {
        isHandlerVoiceIng = handlerVoiceIng;
    }

    public void setPlayingSong(boolean playingSong) {
        isPlayingSong = playingSong;
    }

    // 以下属性保存在ControlPlayStaicPojo的静态字段中
    public boolean isHasCollectThisSong() {
        // Reads the shared static field, so every ControlPlayerVariable instance reports the same
        // value.
        return ControlPlayStaicPojo.isHasCollectThisSong;
    }

    /**
     * A write here is seen at once by every instance and by any code that reads
     * ControlPlayStaicPojo.isHasCollectThisSong.
     */
    public void setHasCollectThisSong(boolean bool) {
        ControlPlayStaicPojo.isHasCollectThisSong = bool;
    }

    public boolean isLikeHandleing() {
        return ControlPlayStaicPojo.isLikeHandleing;
    }

    public void setLikeHandleing(boolean bool) {
        ControlPlayStaicPojo.isLikeHandleing = bool;
    }

    /**
     * isQQMusic, isUsb and isXiami are shared static values. They are separate from per-instance
     * flags such as isXiamiFM and isFromXiami, which this object keeps for itself.
     */
    public boolean isQQMusic() {
        return ControlPlayStaicPojo.isQQMusic;
    }

    public void setQQMusic(boolean bool) {
        ControlPlayStaicPojo.isQQMusic = bool;
    }

    public boolean isUsb() {
        return ControlPlayStaicPojo.isUsb;
    }

    public void setUsb(boolean bool) {
        ControlPlayStaicPojo.isUsb = bool;
    }

    public boolean isXiami() {
        return ControlPlayStaicPojo.isXiami;
    }

    public void setXiami(boolean bool) {
        ControlPlayStaicPojo.isXiami = bool;
    }

}
