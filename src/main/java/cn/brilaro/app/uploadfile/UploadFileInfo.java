/*
 * Holds one recording upload record: the metadata the client sends (size, extension, name,
 * visibility, audiobook details, album), local bookkeeping (path, result code, custom name,
 * completion flag, record id, part count), and an Info block of server-issued upload parameters.
 * Info and its CallbackParam are non-static inner classes, so each instance belongs to an
 * enclosing object. Their field names match the JSON keys UploadTaskManager.startUpload reads:
 * AccessKeyId, AccessKeySecret, SecurityToken, expires_in, endpoint, bucket, object and
 * callbackParam.
 */
package cn.brilaro.app.uploadfile;

public class UploadFileInfo {


    //文件大小
    private long size;
    //文件扩展名
    private String extension;
    //传入的文件名
    private String name;
    //文件的保存权限
    private int is_open;
    //是否是有声书
    private int is_book;
    //有声书的ISBN号
    private String book_isbn;
    //有声书名称
    private String book_name;
    //有声书出版社
    private String book_publich;
    //有声专辑ID
    private int album_id;
    //本地文件源地址
    private String filePath;
    //接口返回码
    private int code;
    //自定义名称
    private String customName;
    //是否上传完成
    private boolean complete;
    //数据实体
    private Info info;

    /**
     * Kept as an int here, while UploadTaskManager.createUploadTask takes album_id as a String, so
     * callers convert between the two.
     */
    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getBook_isbn() {
        return book_isbn;
    }

    public void setBook_isbn(String book_isbn) {
        this.book_isbn = book_isbn;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_publich() {
        return book_publich;
    }

    public void setBook_publich(String book_publich) {
        this.book_publich = book_publich;
    }

    /**
     * An int flag rather than a boolean; createUploadTask sends it as its decimal text.
     */
    public int getIs_book() {
        return is_book;
    }

    public void setIs_book(int is_book) {
        this.is_book = is_book;
    }

    /**
     * The field behind this accessor is declared after it, below; Java allows members in any
     * order.
     */
    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    //录音id
    private String record_id;
    //多文件上传，上传文件数
    private int upload_part_sum;

    /**
     * Number of files in a multi-file upload; nothing in this class checks it against Info's
     * part_total.
     */
    public int getUpload_part_sum() {
        return upload_part_sum;
    }

    public void setUpload_part_sum(int upload_part_sum) {
        this.upload_part_sum = upload_part_sum;
    }

    /**
     * Only stores the flag; nothing here sets it when an upload finishes.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Stores whatever code the caller puts here, such as the server's response code; it is
     * independent of Info.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Local source path, kept apart from the name and extension that are sent to the server.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A long, so sizes above 2 GiB fit; createUploadTask sends the size as its decimal text.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * An int; createUploadTask sends it as text under the key "is_open".
     */
    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Prints only the request metadata; filePath, code, customName, complete, record_id,
     * upload_part_sum and info are left out.
     */
    @Override
    public String toString() {
        return "UploadFileInfo{" +
                "size=" + size +
                ", extension='" + extension + '\'' +
                ", name='" + name + '\'' +
                ", is_open=" + is_open +
                ", is_book=" + is_book +
                ", book_isbn='" + book_isbn + '\'' +
                ", book_name='" + book_name + '\'' +
                ", book_publich='" + book_publich + '\'' +
                ", album_id=" + album_id +
                '}';
    }

    /**
     * Server-issued upload parameters: the upload id, part sizing, temporary credentials with
     * their lifetime, and the target endpoint, bucket and object name.
     */
    public class Info {
        private String upload_id;
        /**
         * A long byte count; together with part_total it describes how the server split the
         * upload.
         */
        private long part_size;
        private int part_total;
        /**
         * The same key is passed as the token lifetime when startUpload builds its federation
         * token from JSON.
         */
        private long expires_in;
        /**
         * With AccessKeySecret and SecurityToken, forms the temporary credential set; the
         * capitalised names match the JSON keys.
         */
        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;
        private String bucket;
        private String endpoint;
        /**
         * The destination object name inside the bucket; startUpload reads the key "object" for
         * it.
         */
        private String object;
        /**
         * Parameters the storage service forwards to the app server after an upload.
         */
        private CallbackParam callbackParam;

        public String getUpload_id() {
            return upload_id;
        }

        public long getPart_size() {
            return part_size;
        }

        public int getPart_total() {
            return part_total;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getBucket() {
            return bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getObject() {
            return object;
        }

        public CallbackParam getCallbackParam() {
            return callbackParam;
        }

        public void setUpload_id(String upload_id) {
            this.upload_id = upload_id;
        }

        public void setPart_size(long part_size) {
            this.part_size = part_size;
        }

        public void setPart_total(int part_total) {
            this.part_total = part_total;
        }

        public void setExpires_in(long expires_in) {
            this.expires_in = expires_in;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setCallbackParam(CallbackParam callbackParam) {
            this.callbackParam = callbackParam;
        }

        /**
         * Calls callbackParam.toString() directly, so callbackParam must be set before this runs.
         */
        @Override
        public String toString() {
            return "Info{" +
                    "upload_id='" + upload_id + '\'' +
                    ", part_size=" + part_size +
                    ", part_total=" + part_total +
                    ", expires_in=" + expires_in +
                    ", AccessKeyId='" + AccessKeyId + '\'' +
                    ", AccessKeySecret='" + AccessKeySecret + '\'' +
                    ", SecurityToken='" + SecurityToken + '\'' +
                    ", bucket='" + bucket + '\'' +
                    ",callbackParam='" + callbackParam.toString() + '\'' +
                    ", endpoint='" + endpoint + '\'' +
                    ", object='" + object + '\'' +
                    '}';
        }


        /**
         * Pair of callback body template and callback URL. startUpload copies every key of its
         * JSON counterpart into a string map for the upload request.
         */
        public class CallbackParam {
            private String callbackBody;
            private String callbackUrl;

            public String getCallbackUrl() {
                return callbackUrl;
            }

            public String getCallbackBody() {
                return callbackBody;
            }

            public void setCallbackUrl(String callbackUrl) {
                this.callbackUrl = callbackUrl;
            }

            public void setCallbackBody(String callbackBody) {
                this.callbackBody = callbackBody;
            }

            @Override
            public String toString() {
                return "CallbackParam{" +
                        "callbackBody='" + callbackBody + '\'' +
                        ", callbackUrl='" + callbackUrl + '\'' +
                        '}';
            }
        }
    }

}
