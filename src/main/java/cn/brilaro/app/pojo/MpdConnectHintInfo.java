/*
 * Carries a song title, a singer and an int player state, with a toString that prints all three.
 */
package cn.brilaro.app.pojo;

public class MpdConnectHintInfo {

    private String songTitle;
    private String singer;
    private int playerState;


    public String getSongTitle() {
        return songTitle;
    }

    public String getSinger() {
        return singer;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    @Override
    public String toString() {
        // A null title or singer prints as the text null inside the quotes, because string
        // concatenation converts null that way.
        return "MpdConnectHintInfo{" +
                "songTitle='" + songTitle + '\'' +
                ", singer='" + singer + '\'' +
                ", playerState=" + playerState +
                '}';
    }
}
