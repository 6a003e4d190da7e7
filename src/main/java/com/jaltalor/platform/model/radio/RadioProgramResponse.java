/*
 * Models a radio program schedule reply. getPrograms reads the list from an inner result object.
 * Each RadioProgram has start and end times as strings, a listen-back URL, the radio id and a
 * related ProgramInfo. ProgramInfo adds the program name, background picture, an AAC stream URL
 * and the live announcers, of which only the first nickname is exposed. Fields keep snake_case
 * names, and getters give camelCase access.
 */
package com.jaltalor.platform.model.radio;

import com.jaltalor.platform.api.response.BaseResponse;
import com.jaltalor.platform.util.DensityUtils;

import java.util.List;

@SuppressWarnings("unused")
public class RadioProgramResponse extends BaseResponse {

    private RadioProgramResult result;

    /**
     * Reads through the intermediate RadioProgramResult, so the list returned is that object's own
     * list, not a copy.
     */
    public List<RadioProgram> getPrograms() {
        return result.getResult();
    }

    public class RadioProgramResult {

        private List<RadioProgram> result;

        public List<RadioProgram> getResult() {
            return result;
        }
    }

    public class RadioProgram {
        private long id;
        private long radio_id;
        private String start_time;
        private String end_time;
        private String listen_back_url;
        private ProgramInfo related_program;

        public String getStartTime() {
            return start_time;
        }

        public ProgramInfo getRelatedProgram() {
            return related_program;
        }

        public String getEndTime() {
            return end_time;
        }

        public long getId() {
            return id;
        }

        public long getRadioId() {
            return radio_id;
        }

        public String getListenBackUrl() {
            return listen_back_url;
        }
    }

    public class ProgramInfo {
        private long id;
        private String program_name;
        private String rate64_aac_url;
        private String back_pic_url;
        private List<Announcer> live_announcers;

        public String getBackPicUrl() {
            return back_pic_url;
        }

        public String getProgramName() {
            return program_name;
        }

        public long getId() {
            return id;
        }

        public String getRate64AacUrl() {
            return rate64_aac_url;
        }

        /**
         * Returns null when DensityUtils.isEmpty reports no announcers. Otherwise it returns only
         * the first announcer's nickname, and any others are ignored.
         */
        public String getAnnouncerNickname() {
            if (DensityUtils.isEmpty(live_announcers)) {
                return null;
            }
            // Reading Announcer's private field directly compiles because both are nested in the
            // same top-level class.
            return live_announcers.get(0).nickname;
        }
    }

    public class Announcer {
        private String nickname;
    }
}
