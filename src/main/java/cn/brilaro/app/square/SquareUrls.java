package cn.brilaro.app.square;

/**
 * URLs of the square (广场) articles.
 */
public class SquareUrls {

	/**
	 * @return the articles of page (from 1), newest first
	 */
	public static String square_content(int page) {
		return "https://api.toyapp.example/contents/square/articles?page=" + page + "&limit=" + SquareParser.PAGE_SIZE;
	}
}
