package EvlaVo;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * Game rules on the 6 by 7 grid of cells that GameBoard builds: drops chips into columns and
 * looks for four chips of one player in a line. Each cell's id says what it holds.
 */
public class GameHandler {

    static final int ROWS = 6;
    static final int COLS = 7;
    private final GridPane gameboard;

    public GameHandler(GridPane gameboard){
        this.gameboard = gameboard;
    }

    //Puts the chip into the lowest empty cell of the column; a full column takes no chip
    public void placeChip(int col, String image){
        // Rows count down from the top, so scanning up from the bottom row finds the lowest empty
        // cell. If all six are filled, the loop ends with nothing changed.
        for(int row = ROWS - 1; row >= 0; row--){
            ImageView cell = cell(col, row);
            if(cell.getId().equals("empty")){
                cell.setImage(new Image("file:./images/" + image));
                // The id, not the image, records which player holds the cell. isSolution compares
                // ids.
                cell.setId(image);
                return;
            }
        }
    }

    //True when four chips of the player stand in a line across, down or on either diagonal
    public boolean isSolution(int player){
        String chip = "player" + player + ".jpg";
        // The four steps are right, down, down-right and down-left, since rows grow downward.
        // Every cell is tried as a start, so each line is found from one end and the opposite
        // steps are not needed.
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        for(int row = 0; row < ROWS; row++){
            for(int col = 0; col < COLS; col++){
                for(int[] d : directions){
                    int n = 0;
                    while(n < 4 && holds(col + n * d[0], row + n * d[1], chip)) n++;
                    if(n == 4) return true;
                }
            }
        }
        return false;
    }

    private boolean holds(int col, int row, String chip){
        // The bounds are tested first, so steps past the edge count as not holding the chip
        // instead of reaching cell().
        return col >= 0 && col < COLS && row >= 0 && row < ROWS && chip.equals(cell(col, row).getId());
    }

    private ImageView cell(int col, int row){
        for(Node node : gameboard.getChildren()){
            if(node instanceof ImageView && GridPane.getColumnIndex(node) == col && GridPane.getRowIndex(node) == row)
                return (ImageView) node;
        }
        return null;
    }
}
