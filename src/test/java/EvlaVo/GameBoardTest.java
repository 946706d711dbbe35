/*
 * Drives GameBoard on the JavaFX application thread: the toolkit starts once, each test opens the
 * game on a new Stage, fires synthetic clicks at cells, and reads cell ids and label text to check
 * turns, chip drops, the win alert and its two buttons. Every scene access goes through fx, which
 * runs it on the FX thread and waits for the result. wins skips clicks and calls GameHandler
 * directly to test the line search alone.
 */
package EvlaVo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameBoardTest {

    GameBoard game = new GameBoard();
    Stage stage;

    @BeforeAll
    static void startFx() {
        // Implicit exit is off so that closing a stage, as the quit test and wins do, does not end
        // the toolkit for the tests that follow.
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
    }

    /**
     * The callable's result or exception completes the future on the FX thread, and get rethrows a
     * failure wrapped in ExecutionException or throws TimeoutException after ten seconds.
     */
    static <T> T fx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try { result.complete(call.call()); } catch (Throwable t) { result.completeExceptionally(t); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    void start() throws Exception {
        stage = fx(() -> { Stage s = new Stage(); game.start(s); return s; });
    }

    Node node(int col, int row) {
        return game.gameboard.getChildren().stream()
                .filter(n -> GridPane.getColumnIndex(n) == col && GridPane.getRowIndex(n) == row).findFirst().get();
    }

    String id(int col, int row) {
        return node(col, row).getId();
    }

    static void click(Node cell) {
        cell.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    /**
     * Row 0 is clicked because a click anywhere in a column drops a chip to its lowest empty cell;
     * each click is waited for before the next one.
     */
    void play(int... cols) throws Exception {
        for (int col : cols) fx(() -> { click(node(col, 0)); return null; });
    }

    /**
     * A fresh board counts 42, one per cell of the 6 by 7 grid.
     */
    long empty() throws Exception {
        return fx(() -> game.gameboard.getChildren().stream().filter(n -> "empty".equals(n.getId())).count());
    }

    // The last column wins; the alert opens and blocks, so the click is not waited for.
    void win(int... cols) throws Exception {
        // Polling runs at most 100 times at 50 ms each, so about five seconds, before the test
        // goes on.
        play(Arrays.copyOf(cols, cols.length - 1));
        Platform.runLater(() -> click(node(cols[cols.length - 1], 0)));
        for (int i = 0; i < 100 && !fx(game.endingAlert::isShowing); i++) Thread.sleep(50);
    }

    void answer(ButtonType button) throws Exception {
        fx(() -> { ((Button) game.endingAlert.getDialogPane().lookupButton(button)).fire(); return null; });
        fx(() -> null); // the winning click goes on once the alert's nested loop has ended
    }

    @Test
    void startShowsAnEmptyBoardAndPlayerOnesTurn() throws Exception {
        // The console is captured only around start, and the finally block restores it even if
        // start throws.
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try { start(); } finally { System.setOut(out); }
        assertEquals("BTG Connect 4", stage.getTitle());
        assertFalse(stage.isResizable());
        assertEquals(42, empty());
        assertEquals("Player 1's Turn!", game.playerTurn.getText());
        assertTrue(console.toString().contains("It's Player 1's Turn"));
    }

    @Test
    void clicksDropChipsInTurnAndTheLabelIsNoMove() throws Exception {
        start();
        play(3);
        // Column 3 fills from the bottom, so the first chip lands in row 5.
        assertEquals("player1.jpg", id(3, 5));
        assertTrue(((ImageView) node(3, 5)).getImage().getUrl().endsWith("images/player1.jpg"));
        assertEquals("Player 2's Turn", game.playerTurn.getText());
        // Clicking the filled bottom cell still drops the second chip into row 4, and clicking the
        // label adds nothing, so 42 minus 2 leaves 40 empty.
        fx(() -> { click(node(3, 5)); return null; });
        assertEquals("player2.jpg", id(3, 4));
        assertEquals("Player 1's Turn", game.playerTurn.getText());
        fx(() -> { click(game.playerTurn); return null; });
        assertEquals(40, empty());
        assertEquals("Player 1's Turn", game.playerTurn.getText());
    }

    @Test
    void aWinOpensTheAlertAndNewGameStartsOver() throws Exception {
        start();
        // Player 1 takes columns 0 to 3 on the bottom row while player 2 stacks on columns 0 to 2,
        // giving a win across.
        win(0, 0, 1, 1, 2, 2, 3);
        assertTrue(game.endingAlert.isShowing());
        assertEquals("A Player has won", game.endingAlert.getTitle());
        assertEquals("Player 1 has won!", game.endingAlert.getContentText());
        assertEquals("Player 1 has won!", game.playerTurn.getText());
        answer(game.replayButton);
        assertEquals(42, empty());
        assertEquals("Player 1's Turn!", game.playerTurn.getText());
        play(5);
        assertEquals("player1.jpg", id(5, 5));
    }

    @Test
    void quitClosesTheWindow() throws Exception {
        start();
        // Player 2 plays column 1 four times, filling rows 5 down to 2 for a win down.
        win(0, 1, 0, 1, 2, 1, 4, 1);
        assertEquals("Player 2 has won!", game.endingAlert.getContentText());
        answer(game.quitButton);
        assertFalse(stage.isShowing());
    }

    boolean wins(int player, int... cols) throws Exception {
        start();
        return fx(() -> {
            // Even indices are player 1 and odd ones player 2; the stage is closed before the
            // check.
            for (int i = 0; i < cols.length; i++) game.gameHandler.placeChip(cols[i], "player" + (i % 2 + 1) + ".jpg");
            stage.close();
            return game.gameHandler.isSolution(player);
        });
    }

    @Test
    void fourInALineWinsInEachDirection() throws Exception {
        assertTrue(wins(1, 0, 6, 1, 6, 2, 5, 3), "across");
        assertTrue(wins(2, 0, 6, 1, 6, 2, 6, 0, 6), "down");
        // Player 1's chips end at (0,5), (1,4), (2,3) and (3,2), which the search finds stepping
        // by +1 column and -1 row from (0,5).
        assertTrue(wins(1, 0, 1, 1, 2, 2, 3, 2, 3, 3, 6, 3), "up to the right");
        assertTrue(wins(1, 6, 5, 5, 4, 4, 3, 4, 3, 3, 0, 3), "up to the left");
    }

    @Test
    void threeOrABrokenFourWinsNothingAndAFullColumnTakesNoChip() throws Exception {
        assertFalse(wins(1, 0, 6, 1, 6, 2, 5), "three across");
        assertFalse(wins(1, 0, 6, 1, 2, 3, 6, 4), "four broken by the other player");
        // Only six of the seven chips fit in column 0; the sixth, from player 2, sits in row 0,
        // leaving 36 empty.
        wins(1, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(36, empty());
        assertEquals("player2.jpg", id(0, 0));
    }
}
