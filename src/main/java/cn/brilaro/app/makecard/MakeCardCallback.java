/*
 * Listener for the book-card network calls: a numeric error code, recommendation results, ISBN and
 * keyword search results, voice-list success or failure message, and NFC pre-write status.
 */
package cn.brilaro.app.makecard;

import cn.brilaro.app.pojo.MakeCardVoiceInfo;

import java.util.List;

public interface MakeCardCallback 
{
	void access_netword_error_code(int errorCode);
	void recommended_books_1_success(List<RecommendedClass> classList);
	void recommended_books_2_success(List<BookInfo> infos);
	void volley_book_detail_voice_failure(String errorMsg);
	void volley_book_detail_voice_success(List<MakeCardVoiceInfo> infos);
	void search_books_from_isbn_success(List<BookInfo> infos);
	void search_books_from_keyword_success(List<BookInfo> infos);

	void nfc_pre_write_success(ResponseStatus responseStatus);
}
