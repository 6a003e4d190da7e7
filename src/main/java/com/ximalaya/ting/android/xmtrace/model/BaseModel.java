package com.ximalaya.ting.android.xmtrace.model;

import java.io.Serializable;

/**
 * Base of the trace SDK's data models (config files, uploads), which Gson reads and writes.
 */
public class BaseModel implements Serializable {
}
