package catholic.bible.daily.readings.components;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import catholic.bible.daily.readings.BibleApplication;
import catholic.bible.daily.readings.R;

import catholic.bible.daily.readings.helpers.VerseRepository;

/**
 * ContentProvider-«обёртка» вокруг VerseRepository:
 * по Uri (через UriMatcher) выбирает нужный запрос и возвращает курсор.
 */
public class BibleContentProvider extends ContentProvider {

    // Единственный инстанс, создаваемый через getInstance()
    private static BibleContentProvider instance;

    // Наш репозиторий данных
    VerseRepository database;

    // Роутер Uri → внутренний код сущности.
    private final UriMatcher uriMatcher;

    /**
     * Static, and re-read from resources on every query. It is the split point between the two
     * book ranges.
     */
    public static int oldTestamentBooks; // номер последней книги Ветхого завета (из ресурсов)

    // Базовый authority и схема — всё строится от них
    public final String authority = "catholic.bible.daily.readings";
    public final String baseUri = "content://" + authority;

    // Точки входа (по сути — "адреса" данных).
    public final Uri booksUri = Uri.parse(baseUri + "/books");
    public final Uri chaptersUri = Uri.parse(baseUri + "/chaps");
    public final Uri versesUri = Uri.parse(baseUri + "/vers");
    public final Uri favoritesUri = Uri.parse(baseUri + "/favs");
    public final Uri notesUri = Uri.parse(baseUri + "/nots");
    public final Uri highlightsUri = Uri.parse(baseUri + "/high");
    public final Uri booksOldUri = Uri.parse(baseUri + "/books_old");
    public final Uri booksNewUri = Uri.parse(baseUri + "/books_new");

    // Внутренние коды для UriMatcher
    private static final int BOOKS_URI_CODE = 1;
    private static final int CHAPS_URI_CODE = 2;
    private static final int VERS_URI_CODE = 3;
    private static final int FAVS_URI_CODE = 4;
    private static final int NOTS_URI_CODE = 5;
    /**
     * The codes only need to be unique for UriMatcher; their order does not matter.
     */
    private static final int HIGH_URI_CODE = 8;
    private static final int OLD_BOOKS_URI_CODE = 6;
    private static final int NEW_BOOKS_URI_CODE = 7;

    /**
     * Routes are registered in the constructor. An instance from getInstance() does not go through
     * onCreate, so its database stays null and query returns null.
     */
    public BibleContentProvider() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "books", BOOKS_URI_CODE);
        uriMatcher.addURI(authority, "chaps", CHAPS_URI_CODE);
        uriMatcher.addURI(authority, "vers", VERS_URI_CODE);
        uriMatcher.addURI(authority, "favs", FAVS_URI_CODE);
        uriMatcher.addURI(authority, "nots", NOTS_URI_CODE);
        uriMatcher.addURI(authority, "high", HIGH_URI_CODE);
        uriMatcher.addURI(authority, "books_old", OLD_BOOKS_URI_CODE);
        uriMatcher.addURI(authority, "books_new", NEW_BOOKS_URI_CODE);
    }

    // Получить (или создать) единственный инстанс.
    public static synchronized BibleContentProvider getInstance() {
        if (instance == null) {
            instance = new BibleContentProvider();
        }
        return instance;
    }

    @Override
    public boolean onCreate() {
        // Как только провайдер создали — сразу создаём репозиторий.
        database = VerseRepository.getInstance(getContext());
        return true;
    }

    /**
     * Главный метод чтения — маленький роутер:
     * по Uri понимаем, какой запрос выполнить, и возвращаем курсор.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        int uriType = uriMatcher.match(uri);

        // parseInt throws NumberFormatException if the resource is not an integer.
        oldTestamentBooks = Integer.parseInt(BibleApplication.getAppContext().getString(R.string.rthoughDesired));

        // Если репозиторий ещё не готов — запускаем его
        if(database != null && !database.isReady()) {
            // The repository is started lazily on the first query that finds it not ready.
            database.start();
        }
        if (database != null) {

            switch (uriType) {

                case BOOKS_URI_CODE:
                    // Все книги
                    return database.queryBooks(0, 100);

                case CHAPS_URI_CODE:
                    // Главы книги: номер передаётся в sortOrder
                    return database.queryChapters(Integer.parseInt(sortOrder));

                case VERS_URI_CODE:
                    // Стихи: первый параметр из sortOrder, второй из selection
                    return database.queryVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));

                case FAVS_URI_CODE:
                    // Избранное — без параметров
                    return database.queryFavorites();

                case NOTS_URI_CODE:
                    // Заметки — без параметров
                    return database.queryNotes();

                case OLD_BOOKS_URI_CODE:
                    // Ветхий завет
                    return database.queryBooks(0, oldTestamentBooks);

                case NEW_BOOKS_URI_CODE:
                    // Новый завет
                    return database.queryBooks(oldTestamentBooks + 1, 100);

                case HIGH_URI_CODE:
                    // подсвечено пользователем.
                    return database.queryHighlights();

                default:
                    // неизвестный Uri — возвращаем null
                    return null;
            }
        }

        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Вставка не реализована
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Удаление не реализовано
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Обновление не реализовано
        return 0;
    }
}
