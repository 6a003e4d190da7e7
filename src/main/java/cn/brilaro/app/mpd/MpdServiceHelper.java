/*
 * Builds and reads the play-command strings that go to MpdClientService and the player.
 * getSongUrlList and getSongUrlListWithVIPState turn each MpdSong into a "key=value&..." string.
 * They Base64-encode it with a URL-safe alphabet and attach it to the song URL as a param= value.
 * analyticalBase64 and decodeBase64 undo that step, and isFM, mpdMiniPlayerUpdateSongInfo,
 * nowPlayingContentType, doubanChlsId and beebaFMSubclassid split the decoded text on "&" to read
 * fields. The startMPDService overloads send one named value to MpdClientService; the other
 * methods open screens or send finish broadcasts, and all members are static.
 */
package cn.brilaro.app.mpd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.activity.ConnectStartSystemActivity;
import cn.brilaro.app.activity.PromptActivity;
import cn.brilaro.app.pojo.MpdChangeSongInfo;
import cn.brilaro.app.pojo.MyCollectionSongList;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.service.MpdClientService;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * MPD播放服务的扩展功能：组装/解析播放口令URL、启动服务等
 */
public class MpdServiceHelper {
    
    /**
     *  播放的内容类型 ：如果你新增加了一些播放类型，请同时修改两个方法：
     *   
     *  1. getSongUrlList(int, ArrayList, List, boolean) 
     *  2. nowPlayingContentType(String) 
     */
    public static final int mpd_playContentTypeBeeba       = 0x00;
    /**
     * The getSongUrlList switches dispatch on these codes, and nowPlayingContentType returns some
     * of them, or -1 for an unknown source. They must stay distinct because switch cases compare
     * them directly.
     */
    public static final int mpd_playContentTypeDouban      = 0x01;
    public static final int mpd_playContentTypeXmly        = 0x02;
    public static final int mpd_playContentTypeQingting    = 0x03;
    public static final int mpd_playContentTypeQPlay       = 0x04;
    public static final int mpd_playContentTypeUSB         = 0x05;
    public static final int mpd_playContentTypeVoice       = 0x06; //语音控制出来的歌曲
    public static final int mpd_playContentTypeDoubanEx    = 0x07; 
    public static final int mpd_playContentTypeCollection  = 0x08;
    public static final int mpd_playContentTypeXiami       = 0x09;
    public static final int mpd_playContentTypeKaola       = 0x0a;
    public static final int mpd_playContentTypeSearch      = 0x0b;
    public static final int mpd_playContentTypeEngineerFather= 0x0c; //出厂目录模式
    public static final int mpd_playContentTypeCache       = 0x0d;
    public static final int mpd_playContentTypeRecording       = 0x0e;
    public static final int mpd_playContentTypeXmly_NFC    = 0x0f;
    public static final int mpd_playContentTypeOrganization  = 0x10;
    
    
    
    /** 当前播放源：录音（原创） */
    public static final String mpd_mfrom_recording = "ugc"  ; 
    /**
     * These strings are values of the mfrom= field inside the decoded param text. For example, the
     * Recording case writes mfrom=ugc, the same text as mpd_mfrom_recording, though the builders
     * below write the literals directly.
     */
    public static final String mpd_mfrom_douban    = "douban"   ; // 豆瓣FM
    public static final String mpd_mfrom_xmly      = "xmly"     ; // 喜马拉雅FM
    public static final String mpd_mfrom_qingting  = "qingting" ; // 蜻蜓FM
    public static final String mpd_mfrom_qqmusic   = "qqmusic"  ; // QQ音乐
    public static final String mpd_mfrom_dlna      = "dlna"     ; // DLNA推流
    public static final String mpd_mfrom_xiami     = "xiami"    ; // 虾米
    public static final String mpd_mfrom_xiami2    = "xiami2"   ; // 虾米（语音搜索）
    public static final String mpd_mfrom_kaola     = "kaola"    ; // 考拉FM
    public static final String mpd_mfrom_ecec      = "ecec"     ; // 早教频道
    
    
	
	
	private static final String logTag="MpdServiceExpandFuncations";
	
	
	/****************************************************************** 播控模块 *******************************************************************/
	
	/**
	 * 判断当前是否是FM
	 */
	public static boolean isFM(String oriSongPath){
		// An empty path, a path without param=, and a value that fails to decode all give false
		// rather than an error.
		if(TextUtils.isEmpty(oriSongPath)){
			return false;
		}
		
		byte[] bt=MpdServiceHelper.analyticalBase64(oriSongPath);
		
		if(bt==null)
			return false;
		
		String mixStr=new String(bt);
		if(TextUtils.isEmpty(mixStr)){
			return false;
		}
		
		boolean isMpdBuff=false;
		boolean isFM=false;
		// Only decoded text that carries an mtype= field is treated as a command string; any other
		// text is reported as not FM.
		int index=mixStr.indexOf("mtype=");
		if(index >= 0){
			isMpdBuff=true;
		}
		if(isMpdBuff){
			StringTokenizer strik = new StringTokenizer(mixStr, "&");
			while (strik.hasMoreTokens()) {
				String s = strik.nextToken();
				if (s == null) {
					continue;
				}
				
				// For the token "fm=true", substring(3) gives "true", so isFM is set and the scan
				// stops. "fm=false" gives "false" and the scan moves on to the next token.
				index=s.indexOf("fm=");
				if(index !=-1){
					String value=s.substring(3);
					if(!TextUtils.isEmpty(value)&&value.equals("true")){
						isFM=true;
						break;
					}
				}
				
			}
		}
		return isFM;
	}
	
	
	
		/** 启动服务 */
	public static void startMPDService(Context context,String methodName){
		
		// methodName is used as the Bundle key, so a call with a null or empty name is logged and
		// dropped without starting the service.
		if(context==null||TextUtils.isEmpty(methodName)){
			Logger.e(logTag, "startMPDService arguments is error ,  no processing !");
			return ;
		}
		Intent service=new Intent(context,MpdClientService.class);
		Bundle bundle=new Bundle();
		// This overload has no separate value, so the name is stored under itself as both key and
		// value.
		bundle.putString(methodName, methodName);
		service.putExtras(bundle);
		CommonUtils.startService(context,service);
	}
	
	/** 启动服务 */
	public static void startMPDService(Context context,String methodName,String param){
		
		if(context==null || TextUtils.isEmpty(methodName)){
			Logger.e(logTag, "startMPDService arguments is error ,  no processing !");
			return ;
		}
		Intent service=new Intent(context,MpdClientService.class);
		Bundle bundle=new Bundle();
		bundle.putString(methodName, param);
		service.putExtras(bundle);
		CommonUtils.startService(context,service);
	}
	
	
	/** 启动服务 */
	public static void startMPDService(Context context,String methodName,boolean param){
	
		if(context==null || TextUtils.isEmpty(methodName)){
			Logger.e(logTag, "startMPDService arguments is error ,  no processing !");
			return ;
		}
		Intent service=new Intent(context,MpdClientService.class);
		Bundle bundle=new Bundle();
		bundle.putBoolean(methodName, param);
		service.putExtras(bundle);
		CommonUtils.startService(context,service);
	}
	
	
	/** 启动服务 */
	public static void startMPDService(Context context,String methodName,Serializable param){
		
		// Unlike the other overloads, this one also refuses a null param.
		if(context==null || TextUtils.isEmpty(methodName)|| param==null){
			Logger.e(logTag, "startMPDService arguments is error ,  no processing !");
			return ;
		}
		Intent service=new Intent(context,MpdClientService.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable(methodName, param);
		service.putExtras(bundle);
		CommonUtils.startService(context,service);
	}

	/** 启动服务 */
	public static void startMPDService(Context context,String methodName,int poposition){
		
		if(context==null || TextUtils.isEmpty(methodName)){
			Logger.e(logTag, "startMPDService arguments is error ,  no processing !");
			return ;
		}
		Intent service=new Intent(context,MpdClientService.class);
		Bundle bundle=new Bundle();
		bundle.putInt(methodName, poposition);
		service.putExtras(bundle);
		CommonUtils.startService(context,service);
	}
	
	
	
	
	
	
	/**
	 * 解析Base64
	 */
	public static byte[] analyticalBase64(String oriSongPath){
		// Returns null for an empty path, for a path with no param= marker, and for text that
		// Base64 cannot decode; callers treat null as "not a command string".
		if(TextUtils.isEmpty(oriSongPath)){
			return null;
		}
		byte[] result = null;
		if(oriSongPath!=null&&oriSongPath.indexOf("param=")!=-1){
			// Takes everything after the first param=, which is the encoded value plus any
			// trailing query text; the 6 skips the marker itself.
			String base64 = oriSongPath.substring(oriSongPath
					.indexOf("param=") + 6);
			// The cut at "?" is used only when the remainder has no "&". When an "&" exists, the
			// value ends at the first "&", so "param=QUJD&x=1" yields "QUJD".
			String withoutQuery = base64;
			if (base64.indexOf("?") != -1) {
				withoutQuery = base64.substring(0, base64.indexOf("?"));
			}

			// "&" 的位置取自 param= 之后的完整串
			if (base64.indexOf("&") != -1) {
				base64 = base64.substring(0, base64.indexOf("&"));
			} else {
				base64 = withoutQuery;
			}
			// Reverses the URL-safe mapping that getSongUrlList applies ('+' written as '-', '/'
			// as '_') so the standard decoder accepts the text.
			base64 = base64.replace('-', '+');
			base64 = base64.replace('_', '/');
			base64 = base64.trim();
			// Pads back to a multiple of four characters. A 10-character value has mod4 = 2, so
			// "==" is appended to reach 12.
			int mod4 = base64.length() % 4;
			if (mod4 != 0) {
				StringBuilder sb = new StringBuilder(base64);
				for (int i = 0; i < (4 - mod4); i++) {
					sb.append("=");
				}
				base64 = sb.toString();
			}
			try {
				// A decode failure is caught and logged, and result stays null.
				result = Base64.decode(base64, Base64.DEFAULT);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.e(logTag, "==========base64出现异常，不再执行==========");
			}
		}
		return result;
	}
	
	
	
	/**
	 * 解码Base64
	 */
	public static String decodeBase64(String mSourceSongPath){
		
		byte[] valueArray =MpdServiceHelper.analyticalBase64(mSourceSongPath);
		// Turns a failed decode into the empty string, so callers test with TextUtils.isEmpty
		// instead of checking for null.
		String value = valueArray == null ? "" : new String(valueArray);
		return value;
	}
	
	/******************************************************************播控模块*******************************************************************/
	
	
	
	
	/****************************************************************** 组装URl模块 *******************************************************************/
	
	/**
	 * 组装URl
	 * 根据不同的频道类型，生成相应的URl链接 
	 */
	public static List<String>  getSongUrlList(int channelType,ArrayList<MpdSong> listChannel,List<MyCollectionSongList> listCollection,boolean isFM){
         
	     // A null list gives null, while an empty list gives an empty list.
	     if(listChannel==null) return null;
	     
	     String strValue=null;
	     
	     List<String> listUrl=new ArrayList<String>();
		 for(int i=0;i<listChannel.size();i++){
			 MpdSong bonus=listChannel.get(i);
			 // One null song throws away the whole result, not just that entry.
			 if(bonus==null)return null;
			 
			 strValue=null;
			 
			 switch(channelType){
			       
			  case mpd_playContentTypeDouban:     
				  //豆瓣频道
				     strValue="mtype=douban&mfrom=douban&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
				            "&album="+bonus.getBeeba_song_key_album()+"&d_sid="+bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&like="+bonus.isBeeba_song_key_like()+
				            "&chls_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name=豆瓣";
				     
				     break;
				     
			  case mpd_playContentTypeXmly:     //喜马拉雅FM播放
				    
				    String title=bonus.getBeeba_song_key_title();
				    // An empty title also aborts the whole list with null.
				    if (TextUtils.isEmpty(title)) return null;
				    
				    // A raw "&" would split the field when the decoded string is tokenised on "&",
				    // so it is written as "@@". mpdMiniPlayerUpdateSongInfo turns "@@" back into
				    // "&" for title and channel_name.
				    if (title.contains("&")) 
				    	title=	title.replace("&", "@@");
				    	
				    String channel_name=bonus.getBeeba_song_key_channel_name();
				    if (channel_name.contains("&")) 
				             channel_name=  channel_name.replace("&", "@@");
				    
				    strValue="mtype=xmly&mfrom=xmly&type_id=3&picture="+bonus.getBeeba_song_key_picture()+"&title="+title+"&artist=喜马拉雅&xmly_id="+bonus.getBeeba_song_key_channel_id()+
			        "&channel_name="+channel_name;
				     break;
				     
			  case mpd_playContentTypeQingting://蜻蜓FM播放
				  strValue="mtype=qingting&mfrom=qingting&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
				          "&frequency="+bonus.getBeeba_song_key_frequency()+"&qingting_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"";
				    // Here isFM only adds an fm=true field, which isFM() and paramIsFM() look for
				    // after decoding.
				    if (isFM) strValue+="&fm=true";
				     break;
				  
			 case mpd_playContentTypeVoice://一句话交互播放
				 strValue="mtype=voice"+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+
				          "&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name();
				
				  break;
				  
			 case mpd_playContentTypeCollection://收藏列表播放
				 
				 // listCollection is read with the same index i as listChannel, so it is expected
				 // to match it entry for entry. The favourite's source label decides the mfrom
				 // value.
				 if(listCollection!=null&&listCollection.get(i)!=null){
					 String mtype="ecec";
					 if(!TextUtils.isEmpty(listCollection.get(i).getFrom())){
						 // Each known source label is compared literally and mapped to douban,
						 // xmly, qingting, xiami, kaola, idaddy or xiami2. An unmatched label
						 // keeps ecec, and so does an empty label, which skips this block
						 // entirely.
						 if (ProtocolApi.isDeviceCanPlay(null, listCollection.get(i).getFrom())) {
			            	 if(listCollection.get(i).getFrom().equals("早教频道"))
			            		 mtype="ecec";
			            	 else if(listCollection.get(i).getFrom().equals("豆瓣FM")||listCollection.get(i).getFrom().equals("豆瓣"))
			            		 mtype="douban";
			            	 else if(listCollection.get(i).getFrom().equals("喜马拉雅"))
			            		 mtype="xmly";
			            	 else if(listCollection.get(i).getFrom().equals("蜻蜓.fm"))
			            		 mtype="qingting";
			            	 else if(listCollection.get(i).getFrom().equals("虾米音乐"))
			            		 mtype="xiami";
			            	 else if(listCollection.get(i).getFrom().equals("考拉FM"))
			            		 mtype="kaola";
			            	 else if(listCollection.get(i).getFrom().equals("口袋故事"))
			            		 mtype="idaddy";
			            	 else if(listCollection.get(i).getFrom().equals("语音搜索"))
			            		 mtype="xiami2";
			            	 else
			            		 mtype="ecec";
						 }else {
							// A favourite the device cannot play is skipped. The returned list can
							// then be shorter than listChannel, and its positions no longer match
							// the input indexes.
							continue;
						}
					 }
					 
					 strValue="mtype=favor&mfrom="+mtype+"&title="+bonus.getBeeba_song_key_title()+"&artist="+
								 bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+"&picture="+
								 bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+
								 bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&lrc="+bonus.getBeeba_song_key_lrc();
					 if (isFM) strValue+="&fm=true";
				 }else{
					  // Without a matching collection entry, the string has mtype=favor and no
					  // mfrom field at all.
					  strValue="mtype=favor"+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+
					          "&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+
					          "&lrc="+bonus.getBeeba_song_key_lrc();
				 }
				 
				
		
				 break;
				 
			 case mpd_playContentTypeXiami: //虾米
				  // Here isFM switches mtype to xiamifm rather than appending an fm=true field.
				  strValue="mtype="+(isFM?"xiamifm":"xiami")+"&mfrom=xiami"+"&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
				          "&xiami_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&lrc="+bonus.getBeeba_song_key_lrc();		 
				 break;
				 
			 case mpd_playContentTypeKaola: //考拉
				 
				     strValue="mtype=kaola&mfrom=kaola&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=考拉&kaola_id="+bonus.getBeeba_song_key_channel_id()+
	          	              "&channel_name="+bonus.getBeeba_song_key_channel_name();
	          	              
				
				 
				 break;
			 
			 case mpd_playContentTypeSearch:
				 
				 // A search result from mfrom=xiami gets no command string; its raw URL is added
				 // unchanged in the step after the switch.
				 if(bonus.getBeeba_song_key_mfrom().equals("xiami")){  //虾米直接发送URL原链接解析到播放器,不必去搞地址串
				    
					 strValue=null;
				 }else if(bonus.getBeeba_song_key_mfrom().equals("xmly")){  //喜马拉雅的搜索结果使用mfrom=xmly
					 strValue="mtype=search"+"&mfrom="+"xmly"+"&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
					            "&xmly_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"";
				 }else{
				
				      strValue="mtype=search"+"&mfrom="+bonus.getBeeba_song_key_mfrom()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
				            "&album="+bonus.getBeeba_song_key_album()+"&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+
				            bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&lrc="+bonus.getBeeba_song_key_lrc();
				 }
				 
				 break;
			 case mpd_playContentTypeEngineerFather://出厂目录播放模式 
				 
				   strValue="mtype=idaddy&mfrom=idaddy&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=口袋故事&idaddy_id="+bonus.getBeeba_song_key_channel_id()+
		          	              "&channel_name="+bonus.getBeeba_song_key_channel_name();
		          	             
		          	           
			    break;
			    
			  case mpd_playContentTypeRecording: //语音录音
				   strValue="mtype=record&mfrom=ugc&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=原创&recording_id="+bonus.getBeeba_song_key_channel_id()+
          	              "&channel_name="+bonus.getBeeba_song_key_channel_name();
				     break;
				
			   case mpd_playContentTypeXmly_NFC:	    
				        String titleT=bonus.getBeeba_song_key_title();
					    if (TextUtils.isEmpty(titleT)) return null;
					    
					    if (titleT.contains("&")) 
					    	titleT=	titleT.replace("&", "@@");
					    
					    String xmly_channel_name=bonus.getBeeba_song_key_channel_name();
					    if (xmly_channel_name.contains("&")) 
					    	xmly_channel_name= xmly_channel_name.replace("&", "@@");
					             
				
					    strValue="mtype=nfc&mfrom=xmly&picture="+bonus.getBeeba_song_key_picture()+"&title="+titleT+"&artist=喜马拉雅&xmly_id="+bonus.getBeeba_song_key_channel_id()+
					        "&channel_name="+xmly_channel_name;
				        break;
				        
			   case mpd_playContentTypeOrganization:  //机构频道的URL组装
				      // The Organization type always writes mtype=beeba, which
				      // nowPlayingContentType maps back to mpd_playContentTypeBeeba.
				      strValue= "mtype=" +"beeba" +"&mfrom="+bonus.getBeeba_song_key_mfrom()+"&title="+bonus.getBeeba_song_key_title()+
            	              "&artist="+bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+"&picture="+bonus.getBeeba_song_key_picture()+
            	              "&channel_name="+bonus.getBeeba_song_key_channel_name();
				   
				   break;
			 }
			 
			 // This check repeats the condition of the switch's xiami search branch, whose
			 // strValue is null, so the raw URL skips encoding entirely. The two conditions must
			 // stay in step.
			 if(channelType==MpdServiceHelper.mpd_playContentTypeSearch&&bonus.getBeeba_song_key_mfrom().equals("xiami")){  //虾米直接发送URL原链接解析到播放器,不必去搞地址串
				  
				  listUrl.add(bonus.getBeeba_song_key_url());	 
				  
			 }
			 else{
				 
				 String urlValue = null;
				 // Encodes the string's default-charset bytes on one line (NO_WRAP), then swaps
				 // '+' for '-' and '/' for '_' so the value can sit in a URL query;
				 // analyticalBase64 applies the reverse mapping.
				 strValue=Base64.encodeToString(strValue.getBytes(),Base64.NO_WRAP);
				
				 strValue = strValue.replace('+', '-');
				 strValue = strValue.replace('/', '_');
				 strValue = strValue.trim();
				 // Padding to a multiple of four keeps the value in the form analyticalBase64 pads
				 // and decodes.
				 int mod4 = strValue.length()%4;
				 if (mod4 !=0) 
				 {	
					 StringBuilder sb = new StringBuilder(strValue);
					 for (int j = 0; j < (4 - mod4); j++) {
						 sb.append("=");
					 }
					 strValue = sb.toString();
				 }
	
						
		         // A URL that already carries param= is kept unchanged, so it is not encoded a
		         // second time. A null URL also reaches the else branch and is added to the list
		         // as null.
		         if(bonus.getBeeba_song_key_url()!=null&&!bonus.getBeeba_song_key_url().contains("param=")){
				                     
			    	 if (bonus.getBeeba_song_key_url().contains("?")) {
			    		 
			    		 urlValue = bonus.getBeeba_song_key_url() + "&param=" +strValue;
			    	 }else{
			    		 
			    		 urlValue = bonus.getBeeba_song_key_url() + "?param=" + strValue;
			    	 }
			    	 
		        }else{
			    
			    	 urlValue=bonus.getBeeba_song_key_url(); 
			     }
				                   
		         listUrl.add(urlValue);
		     }
			
         }
		 
		 return listUrl;
	
	}
	
	
	




	/**
	 * 组装URl（喜马拉雅收藏需VIP状态）
	 * 根据不同的频道类型，生成相应的URl链接 
	 */
	public static List<String>  getSongUrlListWithVIPState(int channelType,ArrayList<MpdSong> listChannel,List<MyCollectionSongList> listCollection,boolean isFM){

		// Shares its per-type strings, encoding and URL joining with getSongUrlList. In its
		// Collection case, a favourite with the label that maps to xmly is also dropped unless
		// VipApi.IS_XMLY_VIP is true.
		if(listChannel==null) return null;

		String strValue=null;

		List<String> listUrl=new ArrayList<String>();
		for(int i=0;i<listChannel.size();i++){
			MpdSong bonus=listChannel.get(i);
			if(bonus==null)return null;

			strValue=null;

			switch(channelType){

				case mpd_playContentTypeDouban:
					//豆瓣频道
					strValue="mtype=douban&mfrom=douban&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
							"&album="+bonus.getBeeba_song_key_album()+"&d_sid="+bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&like="+bonus.isBeeba_song_key_like()+
							"&chls_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name=豆瓣";

					break;

				case mpd_playContentTypeXmly:     //喜马拉雅FM播放

					String title=bonus.getBeeba_song_key_title();
					if (TextUtils.isEmpty(title)) return null;

					if (title.contains("&"))
						title=	title.replace("&", "@@");

					String channel_name=bonus.getBeeba_song_key_channel_name();
					if (channel_name.contains("&"))
						channel_name=  channel_name.replace("&", "@@");

					strValue="mtype=xmly&mfrom=xmly&type_id=3&picture="+bonus.getBeeba_song_key_picture()+"&title="+title+"&artist=喜马拉雅&xmly_id="+bonus.getBeeba_song_key_channel_id()+
							"&channel_name="+channel_name;
					break;

				case mpd_playContentTypeQingting://蜻蜓FM播放
					strValue="mtype=qingting&mfrom=qingting&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
							"&frequency="+bonus.getBeeba_song_key_frequency()+"&qingting_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"";
					if (isFM) strValue+="&fm=true";
					break;

				case mpd_playContentTypeVoice://一句话交互播放
					strValue="mtype=voice"+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+
							"&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name();

					break;

				case mpd_playContentTypeCollection://收藏列表播放

					if(listCollection!=null&&listCollection.get(i)!=null){
						String mtype="ecec";
						if(!TextUtils.isEmpty(listCollection.get(i).getFrom())){
							// To be kept, the label must be playable on the device; if it is the
							// label mapped to xmly, the VIP flag must also be set. Any other item
							// is skipped by the continue below.
							if (ProtocolApi.isDeviceCanPlay(null, listCollection.get(i).getFrom())&&(!TextUtils.equals(listCollection.get(i).getFrom(),"喜马拉雅")||(VipApi.IS_XMLY_VIP&& TextUtils.equals(listCollection.get(i).getFrom(),"喜马拉雅")))) {
								if(listCollection.get(i).getFrom().equals("早教频道"))
									mtype="ecec";
								else if(listCollection.get(i).getFrom().equals("豆瓣FM")||listCollection.get(i).getFrom().equals("豆瓣"))
									mtype="douban";
								else if(listCollection.get(i).getFrom().equals("喜马拉雅"))
									mtype="xmly";
								else if(listCollection.get(i).getFrom().equals("蜻蜓.fm"))
									mtype="qingting";
								else if(listCollection.get(i).getFrom().equals("虾米音乐"))
									mtype="xiami";
								else if(listCollection.get(i).getFrom().equals("考拉FM"))
									mtype="kaola";
								else if(listCollection.get(i).getFrom().equals("口袋故事"))
									mtype="idaddy";
								else if(listCollection.get(i).getFrom().equals("语音搜索"))
									mtype="xiami2";
								else
									mtype="ecec";
							}else {
								// As in getSongUrlList, skipping an item makes the returned list
								// shorter than listChannel.
								continue;
							}
						}

						strValue="mtype=favor&mfrom="+mtype+"&title="+bonus.getBeeba_song_key_title()+"&artist="+
								bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+"&picture="+
								bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+
								bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&lrc="+bonus.getBeeba_song_key_lrc();

						if (isFM) strValue+="&fm=true";
					}else{
						strValue="mtype=favor"+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+"&album="+bonus.getBeeba_song_key_album()+
								"&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+
								"&lrc="+bonus.getBeeba_song_key_lrc();
					}

					break;

				case mpd_playContentTypeXiami: //虾米
					strValue="mtype="+(isFM?"xiamifm":"xiami")+"&mfrom=xiami"+"&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
							"&xiami_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&lrc="+bonus.getBeeba_song_key_lrc();
					break;

				case mpd_playContentTypeKaola: //考拉

					strValue="mtype=kaola&mfrom=kaola&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=考拉&kaola_id="+bonus.getBeeba_song_key_channel_id()+
							"&channel_name="+bonus.getBeeba_song_key_channel_name();



					break;

				case mpd_playContentTypeSearch:

					if(bonus.getBeeba_song_key_mfrom().equals("xiami")){  //虾米直接发送URL原链接解析到播放器,不必去搞地址串

						strValue=null;
					}else if(bonus.getBeeba_song_key_mfrom().equals("xmly")){  //喜马拉雅的搜索结果使用mfrom=xmly
						strValue="mtype=search"+"&mfrom="+"xmly"+"&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
								"&xmly_id="+bonus.getBeeba_song_key_channel_id()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"";
					}else{

						strValue="mtype=search"+"&mfrom="+bonus.getBeeba_song_key_mfrom()+"&title="+bonus.getBeeba_song_key_title()+"&artist="+bonus.getBeeba_song_key_artist()+
								"&album="+bonus.getBeeba_song_key_album()+"&picture="+bonus.getBeeba_song_key_picture()+"&channel_name="+bonus.getBeeba_song_key_channel_name()+"&d_sid="+
								bonus.getBeeba_song_key_sid()+"&ssid="+bonus.getBeeba_song_key_ssid()+"&lrc="+bonus.getBeeba_song_key_lrc();
					}

					break;
				case mpd_playContentTypeEngineerFather://出厂目录播放模式

					strValue="mtype=idaddy&mfrom=idaddy&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=口袋故事&idaddy_id="+bonus.getBeeba_song_key_channel_id()+
							"&channel_name="+bonus.getBeeba_song_key_channel_name();


					break;

				case mpd_playContentTypeRecording: //语音录音
					strValue="mtype=record&mfrom=ugc&picture="+bonus.getBeeba_song_key_picture()+"&title="+bonus.getBeeba_song_key_title()+"&artist=原创&recording_id="+bonus.getBeeba_song_key_channel_id()+
							"&channel_name="+bonus.getBeeba_song_key_channel_name();
					break;

				case mpd_playContentTypeXmly_NFC:
					String titleT=bonus.getBeeba_song_key_title();
					if (TextUtils.isEmpty(titleT)) return null;

					if (titleT.contains("&"))
						titleT=	titleT.replace("&", "@@");

					String xmly_channel_name=bonus.getBeeba_song_key_channel_name();
					if (xmly_channel_name.contains("&"))
						xmly_channel_name= xmly_channel_name.replace("&", "@@");


					strValue="mtype=nfc&mfrom=xmly&picture="+bonus.getBeeba_song_key_picture()+"&title="+titleT+"&artist=喜马拉雅&xmly_id="+bonus.getBeeba_song_key_channel_id()+
							"&channel_name="+xmly_channel_name;
					break;
			}

			if(channelType==MpdServiceHelper.mpd_playContentTypeSearch&&bonus.getBeeba_song_key_mfrom().equals("xiami")){  //虾米直接发送URL原链接解析到播放器,不必去搞地址串

				listUrl.add(bonus.getBeeba_song_key_url());

			}
			else{

				String urlValue = null;
				// Encoding, padding and param= joining here match getSongUrlList, so
				// analyticalBase64 reads the output of either method the same way.
				strValue=Base64.encodeToString(strValue.getBytes(),Base64.NO_WRAP);

				strValue = strValue.replace('+', '-');
				strValue = strValue.replace('/', '_');
				strValue = strValue.trim();
				int mod4 = strValue.length()%4;
				if (mod4 !=0)
				{
					StringBuilder sb = new StringBuilder(strValue);
					for (int j = 0; j < (4 - mod4); j++) {
						sb.append("=");
					}
					strValue = sb.toString();
				}


				if(bonus.getBeeba_song_key_url()!=null&&!bonus.getBeeba_song_key_url().contains("param=")){

					if (bonus.getBeeba_song_key_url().contains("?")) {

						urlValue = bonus.getBeeba_song_key_url() + "&param=" +strValue;
					}else{

						urlValue = bonus.getBeeba_song_key_url() + "?param=" + strValue;
					}

				}else{

					urlValue=bonus.getBeeba_song_key_url();
				}

				listUrl.add(urlValue);
			}

		}

		return listUrl;

	}
	
	
	
	
	
	
	
	/** 跳转语音搜索界面 */
	public  static void enterSearch(Context context){
		
		Intent intent=new Intent();
		intent.setClass(context, ConnectStartSystemActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context, such as a
		// service or the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/** 跳转提示界面 */
	public static  void skipToPrompt(Context context,int promptType)
	{
		 Intent intent = new Intent();
		 intent.setClass(context, PromptActivity.class);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 Bundle bundle = new Bundle();
		 // The prompt kind is sent under the PromptActivity.beebaPromptType key.
		 bundle.putInt(PromptActivity.beebaPromptType, promptType);     
		 
		 intent.putExtras(bundle);
		 context.startActivity(intent);  
	}
	
	
	/** 发送广播给PromptActivity来Finish(关闭) PromptActivity界面  */
	public static void sendBroadcastFinishPrompt(Context context){
		if(context==null)return;
		// A null context is ignored; otherwise a broadcast with this action string is sent through
		// CommonUtils.
		CommonUtils.customSendBroadcast(context,"intent_action_finish_prompt");
	}
	
	/** 发送广播给渠道界面来Finish(关闭) ChannelActivity界面  */
	public static void sendBroadcastFinishActivity(Context context){
		if(context==null)return;
		CommonUtils.customSendBroadcast(context,"FINISH_CHANNEL_ACTIVITY");
	}
	
	
	/**
	 * 解析顶部栏显示的信息
	 */
	public static MpdChangeSongInfo mpdMiniPlayerUpdateSongInfo(Context context,MpdclientInfo mpdclientInfo){

		// Returns null when the context or info is missing or its URI is empty. Otherwise it
		// always returns an object, which may have only a channel name set.
		if(context==null||mpdclientInfo==null){
			Logger.e(logTag, "===== mpdclientInfo is null , arguments is error ,  no processing =====");
			return null;
		}

		String oriSongPath=mpdclientInfo.getUri();
		if(TextUtils.isEmpty(oriSongPath)){
			Logger.e(logTag, "===== oriSongPath is null or noHave , arguments is error ,  no processing =====");
			return null;
		}

		MpdChangeSongInfo info=new MpdChangeSongInfo();

		// The decode leads to one of three outcomes: a command string with fields, decoded text
		// without mtype= (labelled as voice search), or no decodable param= at all (a web address
		// or a local file).
		String value =decodeBase64(oriSongPath);

		if(!TextUtils.isEmpty(value)){

			boolean isMpdBuff=false;
			int index=value.indexOf("mtype=");
			if(index >= 0){
				isMpdBuff=true;
			}

			if(isMpdBuff){

				StringTokenizer strik = new StringTokenizer(value, "&");

				while (strik.hasMoreTokens()) {

					String s = strik.nextToken();

					// Each token is found by substring search and its prefix length is cut off.
					// "title=Sky" gives "Sky", and "@@" is turned back into the "&" that
					// getSongUrlList replaced.
					if (s.indexOf("title=") != -1) {
						String str=s.substring(6);
						if(str.contains("@@"))
							str=str.replace("@@", "&");
						info.setSongTitle(str);
					}


					if (s.indexOf("artist=")!= -1){
						info.setSongArtist(s.substring(7));
					}

					if (s.indexOf("album=")!= -1) {
						info.setSongAlbum(s.substring(6));
					}

					if (s.indexOf("channel_name=")!= -1){

						info.setChannelName(s.substring(13));
					}

					// The channel name is stored twice per token, and this later call wins, so the
					// stored name has "@@" restored to "&".
					if (s.indexOf("channel_name=") >= 0) {

						String channelName=s.substring(13);
						if(channelName.contains("@@"))
							channelName=channelName.replace("@@", "&");
						info.setChannelName(channelName);
					}
				}


			}else{
				info.setChannelName(context.getResources().getString(R.string.voice_search));

			}
		}else{    //解析不出口令时，可能是本地播放

			 // With no decodable command, a web address is labelled as voice search, and anything
			 // else is treated as a local USB file named after its path.
			 if(oriSongPath.contains("http://")||oriSongPath.contains("https://")) {    //除了播放的本地资源，还有可能播放的网络地址资源

				   info.setChannelName(context.getResources().getString(R.string.voice_search));

			 }else { // 如果播放的是本地的资源，就取出资源的名称来显示

				 String songTitle;

				 int index=oriSongPath.lastIndexOf("/");
				 // The pre-increment moves past the slash. For "/mnt/usb/a.mp3", index goes from 8
				 // to 9 and the title is "a.mp3"; for "/mnt/usb/" the index reaches the length, so
				 // the whole path is used.
				 if(index>=0&& ++index < oriSongPath.length()){
					 songTitle=oriSongPath.substring(index);
					 info.setSongTitle(songTitle);

				 }else{
					 songTitle=oriSongPath;
					 info.setSongTitle(songTitle);
				 }
				 info.setChannelName(context.getResources().getString(R.string.usb_music));
			   }

		}


		// This runs last, so a URI containing "qplay" anywhere gets the qq_music channel name
		// whatever the result above.
		if(oriSongPath.contains("qplay"))  info.setChannelName(context.getResources().getString(R.string.qq_music));  //当播放QQ音乐时，修改为QQ音乐


		Logger.i(logTag, "Title:"+info.getSongTitle()+" , Artist："+info.getSongArtist()+"ChannelName: "+info.getChannelName()+" , Album: "+info.getSongAlbum());
		return info;

	}
	
	
	/**
	 * 判断当前Url是否是FM
	 */
	public static boolean paramIsFM(String songURI){
		if(TextUtils.isEmpty(songURI)){
			return false;
		}
		
		boolean isMpdBuff=false;
		boolean isFM=false;
		// Uses the same token scan as isFM, but on the given text directly with no Base64
		// decoding, so it expects an already-decoded command string.
		int index=songURI.indexOf("mtype=");
		if(index >= 0){
			isMpdBuff=true;
		}
		if(isMpdBuff){
			StringTokenizer strik = new StringTokenizer(songURI, "&");
			while (strik.hasMoreTokens()) {
				String s = strik.nextToken();
				if (s == null) {
					continue;
				}
				
				index=s.indexOf("fm=");
				if(index !=-1){
					String value=s.substring(3);
					if(!TextUtils.isEmpty(value)&&value.equals("true")){
						isFM=true;
						break;
					}
				}
				
			}
		}
		return isFM;
	}
	
	
	/**
	 * 手动获取MpdclientInfo
	 * @param context
	 * @return
	 */
	public static MpdclientInfo manualGetMpdclientInfo(Context context){
		
		if(context==null) return null;
		// context is only null-checked. The info comes from the DMCApplication instance, and null
		// is returned when there is none.
		DMCApplication application=DMCApplication.getInstance();
		if(application!=null){
			return application.getMpdclientInfo();
		}
		
		return null;
	}
	
	/**
	 *  根据当前Url，获取当前播放内容源
	 * @return [-1,....,..]
	 */
	public  static int nowPlayingContentType(String songURL){
		
		if(TextUtils.isEmpty(songURL)) return -1;
		
		// An undecodable URL yields "" here, which sends control to the else branch that judges
		// the raw URL.
		String mixStr = decodeBase64(songURL);
		
		int Flag=-1;
		
		
		if (!TextUtils.isEmpty(mixStr)) {
			
			if (mixStr.contains("mtype=") || mixStr.contains("mfrom=")) {
				// Checks run in order and the first match wins. "mtype=favor&mfrom=douban" returns
				// mpd_playContentTypeDouban, and "mtype=search&mfrom=xmly" returns
				// mpd_playContentTypeXmly.
				if (mixStr.contains("mtype=beeba")||mixStr.contains("mfrom=ecec")) {
					Flag = MpdServiceHelper.mpd_playContentTypeBeeba;
				} else if (mixStr.contains("mtype=douban")||mixStr.contains("mfrom=douban")) {
					Flag = MpdServiceHelper.mpd_playContentTypeDouban;
				} else if (mixStr.contains("mtype=xmly")||mixStr.contains("mfrom=xmly")) {
					Flag = MpdServiceHelper.mpd_playContentTypeXmly;
				} else if (mixStr.contains("mtype=qingting")||mixStr.contains("mfrom=qingting")) {
					Flag = MpdServiceHelper.mpd_playContentTypeQingting;
				} else if (mixStr.contains("mtype=voice")||mixStr.contains("mtype=search")||mixStr.contains("mtype=xiami2")) {
					Flag = MpdServiceHelper.mpd_playContentTypeVoice;
				} else if (mixStr.contains("mtype=favor")) {
					Flag = MpdServiceHelper.mpd_playContentTypeCollection;
				} else if (mixStr.contains("mtype=qplay")||mixStr.contains("mfrom=qqmusic")) {
					Flag = MpdServiceHelper.mpd_playContentTypeQPlay;
				} else if (mixStr.contains("mtype=xiami")||mixStr.contains("mfrom=xiami")) {
					Flag = MpdServiceHelper.mpd_playContentTypeXiami;
				} else if (mixStr.contains("mtype=kaola")||mixStr.contains("mfrom=kaola")) {
					Flag = MpdServiceHelper.mpd_playContentTypeKaola;
				} else if (mixStr.contains("mtype=cache")) {
					Flag = MpdServiceHelper.mpd_playContentTypeCache;
				} 
			}
		
			 
			
		} else {
			// With no decodable command, a URL without "http" is treated as a USB file. A web URL
			// counts as voice unless it mentions qplay.
			if (!songURL.contains("http")) {
				Flag = MpdServiceHelper.mpd_playContentTypeUSB;
			} else {
				
					if (!songURL.contains("qplay")) {
						Flag = MpdServiceHelper.mpd_playContentTypeVoice;
					} else {
						Flag = MpdServiceHelper.mpd_playContentTypeQPlay;
					}
				
			}
		}
		// The qplay test on the raw URL overrides every earlier result.
		if (songURL.contains("qplay")) {
			Flag = MpdServiceHelper.mpd_playContentTypeQPlay;
		}
		
		return Flag;
		
	}
	
	
	
	 /** 获取豆瓣频道Id */
	    public static String doubanChlsId(String songURL){
	    	
	    	if(TextUtils.isEmpty(songURL)) return null;
	    	
	    	 byte[] bt=MpdServiceHelper.analyticalBase64(songURL);
	  		
	  		if(bt==null)
	  			return null;
	  		
	  		String mixStr=new String(bt);
	  		if(TextUtils.isEmpty(mixStr))
	  			 return null;
	    	
	  		 // Returns null for an empty or undecodable URL, but "" when the text decodes without
	  		 // mtype= or has no chls_id= field.
	  		 String chls_id = "";
				boolean isMpdBuff = false;
				int index = mixStr.indexOf("mtype=");
				if (index >= 0) {
					isMpdBuff = true;
				}

				if (isMpdBuff) {
					StringTokenizer strik = new StringTokenizer(mixStr, "&");
					while (strik.hasMoreTokens()) {
						String s = strik.nextToken();
						if (s.indexOf("chls_id=") != -1) {
							// The 8 skips "chls_id=", and the first token containing that text
							// supplies the id.
							chls_id = s.substring(8);
							break;
						}
					}
				}
					return chls_id;
	    }
	    
	    /**
	     * 获取FM子类id
	     * @param songURL
	     * @return 
	     */
	    public static String beebaFMSubclassid(String songURL){
	    	if(TextUtils.isEmpty(songURL)) return null;
	    	
	    	byte[] bt=MpdServiceHelper.analyticalBase64(songURL);
	  		
	  		if(bt==null)
	  			return null;
	  		
	  		String mixStr=new String(bt);
	  		if(TextUtils.isEmpty(mixStr))
	  			 return null;
	    	
	  		
	    	// Unlike doubanChlsId, a missing subclassid= field leaves null rather than "".
	    	String subclassid=null;
	    	boolean isMpdBuff = false;
			int index = mixStr.indexOf("mtype=");
			if (index >= 0) {
				isMpdBuff = true;
			}
			if (isMpdBuff) {
				StringTokenizer strik = new StringTokenizer(mixStr, "&");
				while (strik.hasMoreTokens()) {
					String s = strik.nextToken();
					if (s.indexOf("subclassid=") != -1) {
						// 11 is the length of "subclassid=", so only the value after it is
						// returned.
						subclassid=s.substring(11);
						break;
					}
				}
			}
				
				return subclassid;
	    }
	    
	    

}
