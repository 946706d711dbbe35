package EvlaVo;

import java.util.Optional;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/**
 * JavaFX entry point; start() builds a fresh grid, handler and alert each time it runs, so a
 * replay replaces every node instead of clearing the old ones.
 */
public class GameBoard extends Application{

    public GridPane  gameboard;
    public Scene scene;
    public boolean turn = true; //detects whose player (player 1 == true)
    public GameHandler gameHandler; //used for logic of the game
    public Stage primaryStage;
    public Label playerTurn;
    public Alert endingAlert;
    public ButtonType replayButton;
    public ButtonType quitButton;


    /*
        Driver method for running the JavaFX application
     */
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage stage) throws Exception{

        buildWindows();

        // Needs the grid from buildWindows() first, because the handler is bound to this gameboard
        // instance.
        gameHandler = new GameHandler(gameboard);
        buildBoard();
        // Handlers attach only to children present now, so this has to follow buildBoard(); a node
        // added later gets no click handler.
        createEventHandler();
        printTurn();

        primaryStage = stage;
        primaryStage.setScene(scene);
        primaryStage.show();
        primaryStage.setTitle("BTG Connect 4");
        primaryStage.setResizable(false);



    }

    //Creates a an event handler that allows the player to interact with the JavaFX board
    public void createEventHandler(){


        for(Node cell : gameboard.getChildren()){
            if(cell == playerTurn) continue; //the turn label is a child too, but no move


            cell.setOnMouseClicked((MouseEvent e) -> {
                // Only the column counts; the row of the clicked cell is read but never chosen,
                // since a chip drops into the column.
                int rowClicked = GridPane.getRowIndex(cell);
                int colClicked = GridPane.getColumnIndex(cell);
                System.out.println("You clicked (" + colClicked + "," + rowClicked + ")");

                if(turn){
                    //Place chip on the board that player one chose

                    gameHandler.placeChip(colClicked, "player1.jpg");
                    // Turn flips before the win check, so after a Player 1 win the turn is already
                    // false.
                    turn = false;
                    if(gameHandler.isSolution(1))
                        playerWon("Player 1");
                    // When playerWon leads to a reset, turn is true again and this line leaves the
                    // new "Player 1's Turn!" text alone.
                    if(!turn) playerTurn.setText("Player 2's Turn");
                }else{
                    gameHandler.placeChip(colClicked, "player2.jpg");
                    playerTurn.setText("Player 1's Turn");
                    turn = true;
                    if(gameHandler.isSolution(2))
                        playerWon("Player 2");
                }

            });
        }

    }

    //Create the particulars of an ending alert when players reach a defined solution
    public void playerWon(String player){

        endingAlert.setTitle("A Player has won");
        endingAlert.setContentText(player+ " has won!");
        playerTurn.setText(player+" has won!");

        Optional<ButtonType> result = endingAlert.showAndWait();
        // get() assumes a button was picked; closing the alert any other way goes to the else
        // branch and starts a new game.
        if(result.get() == quitButton){
            endingAlert.close();
            primaryStage.close();
        }else{
            endingAlert.close();
            resetGame();
        }

    }

    //after alert box pops up and player clicks "new game" reset all variables that needs to be reset here
    public void resetGame(){
        // Set before start() so the rebuilt board and printTurn() both report Player 1.
        turn = true;
        try {
            start(primaryStage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Fill the board with images of each cell
    private void buildBoard(){

        for( int i = 0 ; i < GameHandler.ROWS; i++){
            for(int j = 0; j < GameHandler.COLS; j++){
                ImageView temp = new ImageView("file:./images/emptycell.jpg");
                temp.setId("empty");
                gameboard.add(temp,j,i);
            }
        }

        playerTurn.setText("Player 1's Turn!");
        // Row 7 leaves row 6 empty below the six cell rows; the label spans all seven columns.
        gameboard.add(playerTurn,0,7,GameHandler.COLS,1);



    }

    // Method that build all JavaFX windows that will be utilized in our GUI
    public void buildWindows(){
        //Base layer of gaming board that we will be editing
        gameboard = new GridPane();
        scene = new Scene(gameboard,525,500);
        gameboard.setStyle("-fx-background-color:gray;");

        //Building the ending alert box
        endingAlert = new Alert(Alert.AlertType.NONE);

        quitButton = new ButtonType("Quit");
        replayButton = new ButtonType("New Game");


        endingAlert.getButtonTypes().setAll(replayButton,quitButton);
        endingAlert.setTitle("Game Over!");

        //Building the "player turn" label at the bottom
        playerTurn = new Label();
        playerTurn.setFont(new Font(30));
        playerTurn.setTextFill(Color.RED);

    }

    //Method that prints which turn it is
    public void printTurn(){
        if(turn) System.out.println("It's Player 1's Turn");
        if(!turn)System.out.println("It's Player 2's Turn");
    }


}
