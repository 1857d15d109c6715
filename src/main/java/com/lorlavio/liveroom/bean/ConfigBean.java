/*
 * Holds room configuration: feature switches, an Agora channel profile, per-language answer
 * feedback assets, Unity download details, answer timing, old-style answer location, polling and
 * entry timeouts, and demote and teacher-late settings. Each section is a nested static class
 * reached through a field on the outer object. The only logic is getListByLangue, which uses
 * answerLanguage to pick one language's list from a DetailAnswerBean.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

public class ConfigBean {
    /**
     * enhancedAITeacher : true
     * echoEliminate : false
     * avSubscribe: true
     * ticketOn : false
     * answer : {"baseUrl":"http://xxxxxx/qa/","en_version":[0,1],"wrong":{"en":["a1.png","a2.png"],"cn":["b1.png","b2.png"],"th":["c1.png","c2.png"]},"right":{...},"noAnswer":{...}}
     * answerLanguage : en
     * agora:{}
     */
    private boolean aiOn;
    private boolean echoEliminate;
    private boolean avSubscribe;
    /**
     * Public, and also reachable through getAgora and setAgora; both paths read and write the same
     * field.
     */
    public AgoraConfig agora;
    private boolean ticketOn;
    private AnswerBean answer;
    private String answerLanguage;
    private UnityBean unity;
    private VieAnswerBean vieAnswer;
    private BridgeBean bridge;  // 配置旧版答题信息

    // 配置新版答题时间
    public static class VieAnswerBean {
        /*
         * 答题时间
         * */
        private int vieTime;
        /**
         * 展示答案时间
         */
        private int showTime;

        /**
         * No unit is stated; it is stored and returned as given.
         */
        private int readyTime;


        public int getReadyTime() {
            return readyTime;
        }

        public void setReadyTime(int readyTime) {
            this.readyTime = readyTime;
        }

        public int getShowTime() {
            return showTime;
        }

        public void setShowTime(int showTime) {
            this.showTime = showTime;
        }

        public int getVieTime() {
            return vieTime;
        }

        public void setVieTime(int vieTime) {
            this.vieTime = vieTime;
        }
    }

    // 配置旧版答题地址
    public static class BridgeBean {

        /**
         * md5 is only stored here; nothing in this class computes or checks it against url.
         */
        private String md5;
        private String url;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    // 配置Agora
    public static class AgoraConfig {
        /**
         * Boxed Integer, so an unset profile is null rather than 0; callers that unbox it must
         * check for null first.
         */
        public Integer channelProfile;
    }

    public static class UnityBean {
        // unity环境相关信息

        private String baseUrl;
        /**
         * md5Value is only stored; nothing in this class checks it against fileUrl.
         */
        private String md5Value;
        private String fileUrl;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getMd5Value() {
            return md5Value;
        }

        public void setMd5Value(String md5Value) {
            this.md5Value = md5Value;
        }
    }

    /**
     * Groups a base URL with three outcome sections (no answer, right, wrong); getListByLangue
     * reads a language list out of any one of them.
     */
    public static class AnswerBean {
        private String baseUrl;
        private DetailAnswerBean noAnswer;
        private DetailAnswerBean right;
        private DetailAnswerBean wrong;
        private List<Integer> enVersion;

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public DetailAnswerBean getNoAnswer() {
            return noAnswer;
        }

        public void setNoAnswer(DetailAnswerBean noAnswer) {
            this.noAnswer = noAnswer;
        }

        public DetailAnswerBean getRight() {
            return right;
        }

        public void setRight(DetailAnswerBean right) {
            this.right = right;
        }

        public DetailAnswerBean getWrong() {
            return wrong;
        }

        public void setWrong(DetailAnswerBean wrong) {
            this.wrong = wrong;
        }

        public List<Integer> getEnVersion() {
            return enVersion;
        }

        public void setEnVersion(List<Integer> enVersion) {
            this.enVersion = enVersion;
        }

        /**
         * One outcome's star count plus one file list for each of en, cn and th; any of the lists
         * may be null if never set.
         */
        public static class DetailAnswerBean {
            private int starCount;
            private List<String> en;
            private List<String> cn;
            private List<String> th;

            public int getStarCount() {
                return starCount;
            }

            public void setStarCount(int starCount) {
                this.starCount = starCount;
            }

            public List<String> getEn() {
                return en;
            }

            public void setEn(List<String> en) {
                this.en = en;
            }

            public List<String> getCn() {
                return cn;
            }

            public void setCn(List<String> cn) {
                this.cn = cn;
            }

            public List<String> getTh() {
                return th;
            }

            public void setTh(List<String> th) {
                this.th = th;
            }
        }
    }

    //循环课件主动轮询间隔，默认5s
    public long pollingInterval = 5;

    /**
     * 进入房间超时时间
     */
    public long enterRoomTimeout = 10;

    /**
     * 上下讲台
     */
    public DemoteConfig demote;


    /**
     * Public fields with no accessors; an unset section leaves the switch false and every count 0,
     * and demote itself may be null.
     */
    public static class DemoteConfig {
        /**
         * 功能开关，false-关闭，true-开启
         */
        public boolean functionSwitch;
        /**
         * 只允许上报次数
         */
        public int reportTimes;
        /**
         * 上报间隔时间，单位分钟
         */
        public int intervalTime;
        /**
         * 持续时间，单位秒
         */
        public int continueTime;
    }

    /**
     * 掉线保护测试
     */

    public boolean latestSignal;

    /**
     * May be null when never assigned, so readers must check it before reading enable or the
     * minute values.
     */
    public TeacherLate teacherLate;

    public static class TeacherLate {
        public boolean enable;
        public int firstMinutes;
        public int secondMinutes;
        public String compensate;
    }


    /**
     * 学生课前票据
     */

    public boolean studentTicketEnable;


    /**
     * Reads aiOn; the sample keys in the class comment do not include a key of this name.
     */
    public boolean isAiOn() {
        return aiOn;
    }

    public void setAiOn(boolean aiOn) {
        this.aiOn = aiOn;
    }

    public boolean isEchoEliminate() {
        return echoEliminate;
    }

    public void setEchoEliminate(boolean echoEliminate) {
        this.echoEliminate = echoEliminate;
    }

    public boolean isAvSubscribe() {
        return avSubscribe;
    }

    public void setAvSubscribe(boolean avSubscribe) {
        this.avSubscribe = avSubscribe;
    }

    public AgoraConfig getAgora() {
        return agora;
    }

    public void setAgora(AgoraConfig agora) {
        this.agora = agora;
    }

    public boolean isTicketOn() {
        return ticketOn;
    }

    public void setTicketOn(boolean ticketOn) {
        this.ticketOn = ticketOn;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public String getAnswerLanguage() {
        return answerLanguage;
    }

    public void setAnswerLanguage(String answerLanguage) {
        this.answerLanguage = answerLanguage;
    }

    public UnityBean getUnity() {
        return unity;
    }

    public void setUnity(UnityBean unity) {
        this.unity = unity;
    }

    public VieAnswerBean getVieAnswer() {
        return vieAnswer;
    }

    public void setVieAnswer(VieAnswerBean vieAnswer) {
        this.vieAnswer = vieAnswer;
    }

    public BridgeBean getBridge() {
        return bridge;
    }

    public void setBridge(BridgeBean bridge) {
        this.bridge = bridge;
    }

    /**
     * Picks a list by exact, case-sensitive match on answerLanguage: "en" gives getEn, "th" gives
     * getTh, while "cn", "EN", "ar" or any other value gives getCn. answerLanguage and bean must
     * both be non-null, or a NullPointerException is thrown. The returned list may itself be null
     * if that language's list was never set.
     */
    public List<String> getListByLangue(ConfigBean.AnswerBean.DetailAnswerBean bean) {
        if (answerLanguage.equals("cn")) {
            return bean.getCn();
        } else if (answerLanguage.equals("en")) {
            return bean.getEn();
        } else if (answerLanguage.equals("th")) {
            return bean.getTh();
        } else {
            return bean.getCn();
        }
    }
}
